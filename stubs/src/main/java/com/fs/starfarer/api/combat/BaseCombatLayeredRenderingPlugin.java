/* Stand-in for the game's BaseCombatLayeredRenderingPlugin: keeps its entity and layer; never expires until overridden. */
package com.fs.starfarer.api.combat;

import java.util.EnumSet;

public class BaseCombatLayeredRenderingPlugin implements CombatLayeredRenderingPlugin {
    protected CombatEntityAPI entity;
    protected CombatEngineLayers layer;

    public BaseCombatLayeredRenderingPlugin() {
        this(CombatEngineLayers.ABOVE_SHIPS_LAYER);
    }

    public BaseCombatLayeredRenderingPlugin(CombatEngineLayers layer) {
        this.layer = layer;
    }

    public void init(CombatEntityAPI entity) {
        this.entity = entity;
    }

    public void cleanup() {
    }

    public boolean isExpired() {
        return false;
    }

    public void advance(float amount) {
    }

    public EnumSet<CombatEngineLayers> getActiveLayers() {
        return EnumSet.of(layer);
    }

    public float getRenderRadius() {
        return 100f;
    }

    public void render(CombatEngineLayers layer, ViewportAPI viewport) {
    }

    public CombatEntityAPI getEntity() {
        return entity;
    }
}
