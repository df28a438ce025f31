/* Stand-in for the game's FleetSide: only the members the mod calls. */
package com.fs.starfarer.api.mission;

public enum FleetSide {
    PLAYER, ENEMY
}
