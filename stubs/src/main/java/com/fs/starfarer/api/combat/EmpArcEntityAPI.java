/* Stand-in for the game's EmpArcEntityAPI: only the members the mod calls. */
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

public interface EmpArcEntityAPI extends CombatEntityAPI {
    class EmpArcParams {
    }

    Vector2f getTargetLocation();
    void setCoreWidthOverride(float width);
    void setRenderGlowAtStart(boolean render);
    void setFadedOutAtStart(boolean faded);
    void setSingleFlickerMode(boolean single);
}
