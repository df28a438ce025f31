/* Stand-in for the game's ShipHullSpecAPI: only the members the mod calls. */
package com.fs.starfarer.api.combat;

public interface ShipHullSpecAPI {
    String getManufacturer();
    float getCollisionRadius();
    String getSpriteName();
}
