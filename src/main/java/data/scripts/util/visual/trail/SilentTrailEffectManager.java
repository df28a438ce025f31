/*
 * Acts as a combat rendering plugin that drives one static trail renderer shared by all its
 * instances. It advances every registered emitter and draws them below ships each frame, and
 * offers a static add for new emitters. GL setup runs on the first init only, while every init
 * also clears points left from before.
 */
package data.scripts.util.visual.trail;

import com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.ViewportAPI;

import data.scripts.util.SilentUtil;

import java.util.EnumSet;

public class SilentTrailEffectManager extends BaseCombatLayeredRenderingPlugin {
    /**
     * Static, so emitters added through add reach whichever plugin instance is advancing and
     * rendering.
     */
    private static final SilentTrailEffectRenderer renderer = new SilentTrailEffectRenderer();

    @Override
    public void init(final CombatEntityAPI entity) {
        if (!renderer.inited) {
            renderer.inited = true;
            renderer.init();
        }

        cleanup();
    }

    @Override
    public void advance(final float amount) {
        renderer.advance(amount);
    }

    @Override
    public void render(final CombatEngineLayers layer, final ViewportAPI viewport) {
        renderer.render(SilentUtil.genViewportMatrix(viewport, null));
    }

    @Override
    public float getRenderRadius() {
        // Never culled by distance.
        return Float.MAX_VALUE;
    }

    @Override
    public EnumSet<CombatEngineLayers> getActiveLayers() {
        return EnumSet.of(CombatEngineLayers.BELOW_SHIPS_LAYER);
    }

    public static void add(final SilentTrailEffectEmitter entity) {
        renderer.add(entity);
    }

    @Override
    public void cleanup() {
        // Empties each emitter's points but leaves the emitters registered.
        renderer.clearAll();
    }
}
