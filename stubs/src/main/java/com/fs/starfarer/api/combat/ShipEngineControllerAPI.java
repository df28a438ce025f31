/* Stand-in for the game's ShipEngineControllerAPI: only the members the mod calls. */
package com.fs.starfarer.api.combat;

import java.awt.Color;

public interface ShipEngineControllerAPI {
    void fadeToOtherColor(Object key, Color color, Color contrailColor, float effectLevel, float maxBlend);
    void extendFlame(Object key, float extendLengthFraction, float extendWidthFraction, float extendGlowFraction);
}
