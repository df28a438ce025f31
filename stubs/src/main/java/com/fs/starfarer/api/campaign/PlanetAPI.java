/* Stand-in for the game's PlanetAPI: only the members the mod calls. */
package com.fs.starfarer.api.campaign;

public interface PlanetAPI extends SectorEntityToken {
    String getTypeId();
    boolean isStar();
    boolean isBlackHole();
}
