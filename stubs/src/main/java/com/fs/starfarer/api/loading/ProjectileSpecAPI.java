/* Stand-in for the game's ProjectileSpecAPI: only the members the mod calls. */
package com.fs.starfarer.api.loading;

public interface ProjectileSpecAPI {
    float getWidth();
    float getFadeTime();
}
