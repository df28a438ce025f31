/* Stand-in for the game's SectorEntityToken: only the members the mod calls. */
package com.fs.starfarer.api.campaign;

import org.lwjgl.util.vector.Vector2f;

public interface SectorEntityToken {
    LocationAPI getContainingLocation();
    Vector2f getLocation();
    void setLocation(float x, float y);
    void addTag(String tag);
}
