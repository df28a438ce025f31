/*
 * Beam effect that, while the beam is hitting something, draws a blue arc along it at intervals
 * and turns its own side's projectiles near the beam line into damaging arcs. advance runs each
 * frame. It refreshes two sound loops, returns unless the beam has a damage target, ticks arcPing
 * for the visual arc, then scans the object grid around the beam midpoint. Each matching
 * projectile is removed, and an energy arc carrying its damage is sent from its position to the
 * beam's target.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.BeamEffectPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.EmpArcEntityAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.impl.combat.dweller.RiftLightningEffect;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.Iterator;

import org.lazywizard.lazylib.VectorUtils;
import org.lwjgl.util.vector.Vector2f;

public class Silent_PolarDaySpinalGunEffect implements BeamEffectPlugin{

    private static final Color ARC_COLOR = new Color(40,130,255,200);
    private static final Color DAM_ARC_COLOR = new Color(180,230,255,200);

    private static final float ARC_INTERVAL = 0.15f;
    private static final float TRIGGER_RANGE = 60f;

    /**
     * Starts below zero so the first hitting frame draws an arc at once; it only counts down on
     * hitting frames, because advance returns earlier otherwise.
     */
    float arcPing = -1f;
    public void advance(float amount, CombatEngineAPI engine, BeamAPI beam) {
        if (engine.isPaused()) {
            return;
        }

        // Refreshed on every unpaused frame before the hit check, so both sounds play even when
        // the beam hits nothing.
        Global.getSoundPlayer().playLoop("rift_lance_loop", beam.getWeapon(), 2f, 1.4f, beam.getSource().getLocation(), Misc.ZERO);
        Global.getSoundPlayer().playLoop("system_emp_emitter_loop", this, 1f, 0.7f, beam.getSource().getLocation(), Misc.ZERO);

        boolean hitting = beam.getDamageTarget() != null;

        if (!hitting) return;

        Vector2f from = beam.getFrom();
        Vector2f to = beam.getRayEndPrevFrame();
        float dist = beam.getLength();


        arcPing -= amount;
        if (arcPing <= 0) {
            createFlowingArcVisual(engine,beam,from,to,dist);
            arcPing = ARC_INTERVAL;
        }

        Vector2f mid = new Vector2f(from.x/2f + to.x/2f,
                from.y/2f + to.y/2f);

        // Unit beam direction; with it, the cross product below gives a projectile's perpendicular
        // distance from the beam line.
        Vector2f n = Vector2f.sub(to,from,null);
        VectorUtils.resize(n, 1f);

        Iterator<Object> it = engine.getAllObjectGrid().getCheckIterator(mid, dist/1.5f, dist/1.5f);

        while (it.hasNext()) {
            Object obj = it.next();
            if (obj instanceof DamagingProjectileAPI) {
                DamagingProjectileAPI proj = (DamagingProjectileAPI)obj;
                // Only projectiles owned by the beam ship's side are absorbed; all others are
                // skipped.
                if (proj.getOwner() != beam.getSource().getOwner()) {
                    continue;
                }

                Vector2f deltaTo = Vector2f.sub(to, proj.getLocation(), null);
                Vector2f deltaFrom = Vector2f.sub(from, proj.getLocation(), null);

                // skip projectiles that lie beyond either end of the beam
                if (Vector2f.dot(deltaFrom, n) * Vector2f.dot(deltaTo, n) > 0) {
                    continue;
                }

                // Example: a projectile 40 units off the line gives d = 40, under TRIGGER_RANGE,
                // so it is consumed; at 70 it is left alone.
                float d = Math.abs(VectorUtils.getCrossProduct(n, deltaTo));
                if (d < TRIGGER_RANGE) {
                    createDamagingArc(engine, beam, proj.getLocation(), dist, proj);
                    // Removed only after the arc has read its damage and location.
                    engine.removeEntity(proj);
                    Global.getSoundPlayer().playSound("energy_lash_fire", 1f, 1f, proj.getLocation(), Misc.ZERO);
                }
            }
        }
    }

    private void createDamagingArc(CombatEngineAPI engine, BeamAPI beam, Vector2f from, float dist, DamagingProjectileAPI proj) {
        EmpArcEntityAPI.EmpArcParams params = new EmpArcEntityAPI.EmpArcParams();
        params.segmentLengthMult = 8f;
        params.zigZagReductionFactor = 0.15f;
        params.fadeOutDist = 50f;
        params.minFadeOutMult = 10f;
        params.flickerRateMult = 0.3f;
        // Shorter bright spot on long arcs: dist 600 gives 0.5, capped to 0.33; dist 1200 gives
        // 0.25.
        float fraction = Math.min(0.33f, 300f / dist);
        params.brightSpotFullFraction = fraction;
        params.brightSpotFadeFraction = fraction;
        float arcSpeed = RiftLightningEffect.RIFT_LIGHTNING_SPEED;
        // Travel time over the beam length at rift lightning speed, never below 0.05 seconds.
        params.movementDurOverride = Math.max(0.05f, dist / arcSpeed);

        ShipAPI ship = beam.getSource();
        // A 200-damage projectile yields 200 energy and 100 EMP, aimed at whatever the beam hits;
        // the huge range keeps distance from limiting the arc.
        EmpArcEntityAPI arc = engine.spawnEmpArc(ship, from, ship, beam.getDamageTarget(),
                DamageType.ENERGY,
                proj.getDamageAmount(),
                proj.getDamageAmount()/2f,
                1000000f, // max range
                "abyssal_glare_lightning",
                30f, // thickness
                DAM_ARC_COLOR,
                Color.WHITE,
                params
        );
        arc.setCoreWidthOverride(15f);
        arc.setRenderGlowAtStart(false);
        arc.setFadedOutAtStart(true);
        arc.setSingleFlickerMode(true);
    }


    private void createFlowingArcVisual(CombatEngineAPI engine, BeamAPI beam, Vector2f from, Vector2f to, float dist) {
        EmpArcEntityAPI.EmpArcParams params = new EmpArcEntityAPI.EmpArcParams();
        params.segmentLengthMult = 8f;
        params.zigZagReductionFactor = 0.15f;
        params.fadeOutDist = 50f;
        params.minFadeOutMult = 10f;
        params.flickerRateMult = 0.3f;
        float fraction = Math.min(0.33f, 300f / dist);
        params.brightSpotFullFraction = fraction;
        params.brightSpotFadeFraction = fraction;
        float arcSpeed = RiftLightningEffect.RIFT_LIGHTNING_SPEED;
        params.movementDurOverride = Math.max(0.05f, dist / arcSpeed);

        ShipAPI ship = beam.getSource();
        // Visual only, spanning the beam start to last frame's end point.
        EmpArcEntityAPI arc = engine.spawnEmpArcVisual(from, ship, to, ship,
                80f, // thickness
                ARC_COLOR,
                new Color(255, 255, 255, 255),
                params
        );
        arc.setCoreWidthOverride(40f);
        arc.setRenderGlowAtStart(false);
        arc.setFadedOutAtStart(true);
        arc.setSingleFlickerMode(true);
    }
}
