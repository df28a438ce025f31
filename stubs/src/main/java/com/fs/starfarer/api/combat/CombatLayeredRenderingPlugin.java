/* Stand-in for the game's CombatLayeredRenderingPlugin: only the members the mod calls. */
package com.fs.starfarer.api.combat;

import java.util.EnumSet;

public interface CombatLayeredRenderingPlugin {
    void advance(float amount);
    void render(CombatEngineLayers layer, ViewportAPI viewport);
    float getRenderRadius();
    boolean isExpired();
    EnumSet<CombatEngineLayers> getActiveLayers();
    void init(CombatEntityAPI entity);
    void cleanup();
}
