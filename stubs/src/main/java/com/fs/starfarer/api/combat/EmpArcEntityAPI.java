/* Stand-in for the game's EmpArcEntityAPI: only the members the mod calls. */
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

public interface EmpArcEntityAPI extends CombatEntityAPI {
    class EmpArcParams {
        public float segmentLengthMult = 1f;
        public float zigZagReductionFactor;
        public float fadeOutDist;
        public float minFadeOutMult;
        public float flickerRateMult = 1f;
        public float brightSpotFullFraction;
        public float brightSpotFadeFraction;
        public float movementDurOverride = -1f;
        public float movementDurMax = -1f;
    }

    Vector2f getTargetLocation();
    void setCoreWidthOverride(float width);
    void setRenderGlowAtStart(boolean render);
    void setFadedOutAtStart(boolean faded);
    void setSingleFlickerMode(boolean single);
}
