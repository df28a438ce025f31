/* Stand-in for the game's BaseCombatLayeredRenderingPlugin: plain defaults. */
package com.fs.starfarer.api.combat;

import java.util.EnumSet;

public class BaseCombatLayeredRenderingPlugin implements CombatLayeredRenderingPlugin {
    public void advance(float amount) {
    }

    public void render(CombatEngineLayers layer, ViewportAPI viewport) {
    }

    public float getRenderRadius() {
        return 0f;
    }

    public boolean isExpired() {
        return false;
    }

    public EnumSet<CombatEngineLayers> getActiveLayers() {
        return EnumSet.noneOf(CombatEngineLayers.class);
    }
}
