/* Stand-in for the game's StarSystemAPI: only the members the mod calls. */
package com.fs.starfarer.api.campaign;

import java.awt.Color;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public interface StarSystemAPI extends LocationAPI {
    String getBaseName();
    Vector2f getLocation();
    PlanetAPI getStar();
    SectorEntityToken getCenter();
    SectorEntityToken getHyperspaceAnchor();
    boolean isProcgen();
    List<SectorEntityToken> getJumpPoints();
    float getMaxRadiusInHyperspace();
    void setBackgroundTextureFilename(String filename);
    PlanetAPI initStar(String id, String type, float radius, float coronaSize);
    PlanetAPI addPlanet(String id, SectorEntityToken focus, String name, String type, float angle, float radius, float orbitRadius, float orbitDays);
    SectorEntityToken addRingBand(SectorEntityToken focus, String category, String key, float bandWidthInTexture, int bandIndex, Color color, float bandWidthInEngine, float middleRadius, float orbitDays);
    SectorEntityToken addTerrain(String terrainId, Object params);
    void autogenerateHyperspaceJumpPoints(boolean generateEntrancesAtGasGiants, boolean generateFringeJumpPoint);
}
