/*
 * Fires a three-shot fan of projectiles once per system activation. The first ACTIVE frame
 * attaches a listener that fires one shot every 0.2 s. Each shot is relaunched at a fixed speed
 * along its facing and given a fading orange trail. The listener removes itself after the third
 * shot, and unapply re-arms the once flag for the next activation.
 */
package data.scripts.shipsystems;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;

import data.scripts.util.visual.trail.SilentTrailEffectAnchoredEmitter;
import data.scripts.util.visual.trail.SilentTrailEffectData;
import data.scripts.util.visual.trail.SilentTrailEffectEmitterStyle;
import data.scripts.util.visual.trail.SilentTrailEffectManager;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class Silent_CritDart extends BaseShipSystemScript {

    /**
     * Launch speed in units per second and the angle in degrees between neighbouring shots.
     */
    public final static float LAUNCH_SPEED = 1000f, SPREAD = 5f;
    public final static float BONUS_PERCENT = 20f, DURATION = 5f;

    /**
     * Guards against starting the volley again on later ACTIVE frames of the same activation.
     */
    private boolean once;

    @Override
    public void apply(MutableShipStatsAPI stats, String id, ShipSystemStatsScript.State state, float effectLevel) {
        if (state != ShipSystemStatsScript.State.ACTIVE) return;

        if (!once){
            once = true;
            CombatEntityAPI e = stats.getEntity();
            // once is already set, so a non-ship entity simply gets no volley for this activation.
            if (e == null || !(e instanceof ShipAPI)) return;
            final ShipAPI ship = (ShipAPI) e;

            ship.addListener(new AdvanceableListener() {
                // left counts down from 3, so the angle offset (left − 2) × SPREAD gives +5°, 0°
                // and −5°.
                int left = 3;
                float elapsed;

                @Override
                public void advance(float amount) {
                    elapsed += amount;
                    // The first shot fires only after 0.2 s has built up, not on the attach frame.
                    if (elapsed >= 0.2f) {
                        elapsed = 0f;

                        CombatEntityAPI proj = Global.getCombatEngine().spawnProjectile(ship, null,
                                "silent_supernova_sys_layer", ship.getLocation(),
                                ship.getFacing() + (left - 2) * SPREAD, ship.getVelocity());

                        Vector2f vel = proj.getVelocity();
                        // The spawned velocity, including the inherited ship velocity, is replaced
                        // by a fixed 1000 along the projectile's facing.
                        vel.set(
                                LAUNCH_SPEED * (float) Math.cos(Math.toRadians(proj.getFacing())),
                                LAUNCH_SPEED * (float) Math.sin(Math.toRadians(proj.getFacing()))
                        );

                        Global.getSoundPlayer().playSound("gorgon_fire", 1f, 1f, proj.getLocation(), proj.getVelocity());

                        SilentTrailEffectEmitterStyle style = new SilentTrailEffectEmitterStyle();
                        style.coreMinAlpha = 0.8f;
                        style.alphamult = 0.6f;
                        style.baseColor = Color.ORANGE.brighter();
                        style.dataDuration = 0.30f;

                        SilentTrailEffectAnchoredEmitter emitter = new SilentTrailEffectAnchoredEmitter(style, proj) {
                            @Override
                            public void updateData(SilentTrailEffectData data, int index) {
                                // Alpha follows level² and width follows 10 × level³, so the trail
                                // thins faster than it fades.
                                float frac = data.timer.getEffectLevel();
                                data.extraAlpha = frac * frac;
                                data.bandWidth = 10f * frac * frac * frac;
                            }
                        };

                        SilentTrailEffectManager.add(emitter);

                        --left;
                        // Removal happens after the third shot.
                        if (left == 0) ship.removeListener(this);
                    }
                }
            });
        }
    }

    @Override
    public void unapply(MutableShipStatsAPI stats, String id) {
        // Clearing the flag lets the next activation fire a new volley.
        once = false;
    }
}
