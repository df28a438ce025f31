/* Stand-in for the game's ProjectileSpecAPI: only the members the mod calls. */
package com.fs.starfarer.api.loading;

import java.awt.Color;
public interface ProjectileSpecAPI {
    float getWidth();
    float getFadeTime();
    void setGlowColor(Color color);
    void setFringeColor(Color color);
}
