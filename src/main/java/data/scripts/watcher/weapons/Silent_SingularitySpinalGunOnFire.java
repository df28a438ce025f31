/*
 * Runs when the spinal gun fires, and every effect depends on the source's watcher data. In the
 * WRATH state it spends 5 percent of the source's maximum structural shield to tag the projectile
 * for a bonus explosion, which the on-hit plugin reads. Every shot that has a source gets a homing
 * plugin, glow and fringe colours matching the state, and an anchored trail emitter.
 */
package data.scripts.watcher.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;

import data.scripts.hullmods.shield.StructuralShieldStats;
import data.scripts.util.visual.trail.SilentTrailEffectAnchoredEmitter;
import data.scripts.util.visual.trail.SilentTrailEffectEmitterStyle;
import data.scripts.util.visual.trail.SilentTrailEffectManager;
import data.scripts.watcher.SilentWatcherData;
import data.scripts.watcher.SilentWatcherState;
import data.scripts.watcher.SilentWatcherStats;

import java.awt.Color;

public class Silent_SingularitySpinalGunOnFire implements OnFireEffectPlugin {
    /**
     * The on-hit plugin reads this key to decide whether to spawn the extra explosion and how much
     * damage it deals.
     */
    final static String WRATH_SIGNATURE_KEY = "silent_wrath_proj_enh"; // 标记自己发射的抛射物，给后续爆炸效果使用自己独有的参数

    @Override
    public void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine) {
        ShipAPI source = projectile.getSource();
        // A projectile with no source gets no homing, colouring or trail.
        if (source == null) return;
        SilentWatcherData data = SilentWatcherStats.getData(source);

        // Wrath 效果，消耗护盾强化抛射物
        if (data.getState() == SilentWatcherState.WRATH) {
            float mx = StructuralShieldStats.getMaxShield(source);
            float curr = StructuralShieldStats.getShield(source);
            // For example, a maximum of 2000 costs 100 shield per shot.
            float reduction = mx * SilentWatcherStats.WRATH_ENHANCEMENT_SHIELD_COST_PERCENT / 100f;

            // The check is strictly greater than, so the shot is enhanced only if some shield
            // remains afterwards. Otherwise it fires untagged and nothing is spent.
            if (curr > reduction) {
                // The stored 100 becomes the explosion's damage in the on-hit plugin.
                projectile.setCustomData(WRATH_SIGNATURE_KEY, 100f);
                // Every shield point spent this way is added to dmgAbsorbed.
                data.dmgAbsorbed += reduction;
                StructuralShieldStats.setShield(source, curr - reduction);
            }
        }


        Global.getCombatEngine().addPlugin(new Silent_SingularitySpinalGunHoming(projectile));


        // The colour comes from the watcher data, so the projectile and its trail share the
        // state's colour.
        Color col = SilentWatcherStats.getColor(data);
        projectile.getProjectileSpec().setGlowColor(col);
        projectile.getProjectileSpec().setFringeColor(col);


        // effect
        SilentTrailEffectEmitterStyle style = new SilentTrailEffectEmitterStyle();
        style.alphamult = 0.8f;
        style.interval = 0f;
        style.dataDuration = 1f;

        style.baseColor = col;
        style.fringeWidth = 0.2f;
        style.gradientIntensity = 1.2f;
        style.fringeBluring = 0.07f;
        style.coreMinAlpha = 0.1f;

        // The emitter is anchored to this projectile and is registered with the trail manager so
        // it will be updated.
        SilentTrailEffectAnchoredEmitter emitter = new SilentTrailEffectAnchoredEmitter(style, projectile);
        SilentTrailEffectManager.add(emitter);
    }
}
