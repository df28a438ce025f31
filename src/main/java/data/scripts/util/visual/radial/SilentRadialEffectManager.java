/*
 * Combat plugin that feeds one shared SilentRadialEffectRenderer: each frame it advances the
 * effect timers and draws the effects below ships with a viewport matrix. Effects are added
 * statically under a string group and a texture id. The groups exist only so callers can fetch a
 * set of effects or end it all at once.
 */
package data.scripts.util.visual.radial;

import com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.ViewportAPI;

import data.scripts.util.SilentUtil;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SilentRadialEffectManager extends BaseCombatLayeredRenderingPlugin {
    /**
     * Static, so every manager instance and the static add methods share one set of GL objects and
     * effect lists.
     */
    private static final SilentRadialEffectRenderer renderer = new SilentRadialEffectRenderer();

    private float elapsed;
    private static final Map<String, List<SilentRadialEffectData>> datasMap = new HashMap<>();

    public void init(CombatEntityAPI entity) {
        if (!renderer.inited) {
            renderer.inited = true;
            // GL setup happens only once; later init calls only clear the effects left over from
            // before.
            renderer.init();
        }
        cleanup();
    }

    @Override
    public void advance(float amount) {
        elapsed += amount;

        renderer.advance(amount);
    }

    @Override
    public void render(CombatEngineLayers layer, ViewportAPI viewport) {
        renderer.render(SilentUtil.genViewportMatrix(viewport, null), elapsed);
    }

    @Override
    public float getRenderRadius() {
        return Float.MAX_VALUE;
    }

    @Override
    public EnumSet<CombatEngineLayers> getActiveLayers() {
        return EnumSet.of(CombatEngineLayers.BELOW_SHIPS_LAYER);
    }

    public static void add(String groupId, int spriteId, List<SilentRadialEffectData> datas) {
        datasMap.computeIfAbsent(groupId, (k) -> new ArrayList<>()).addAll(datas);
        datas.forEach((data) -> renderer.add(spriteId, data));
    }

    public static void add(String groupId, int spriteId, SilentRadialEffectData data) {
        datasMap.computeIfAbsent(groupId, (k) -> new ArrayList<>()).add(data);
        renderer.add(spriteId, data);
    }

    public static List<SilentRadialEffectData> get(String groupId) {
        // Creates an empty group when one is missing, so the returned list can be kept and
        // appended to.
        return datasMap.computeIfAbsent(groupId, (s) -> new ArrayList<>());
    }

    // cut reference, invalid datas will be clean up in next frame
    public static void removeAll(String groupId) {
        // The group must already exist, created through add or get, before removeAll is called.
        datasMap.get(groupId).forEach((data) -> data.expired = true);
        datasMap.get(groupId).clear();
    }

    public void cleanup() {
        renderer.clearAll();
        // Groups are emptied like the renderer's lists, so a kept group list stays in use.
        datasMap.values().forEach(List::clear);
    }
}
