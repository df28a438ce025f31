/*
 * Decorates the spinal gun's shot as it flies. On firing it attaches four light cones to the
 * projectile through SilentRadialEffectManager, each with its own plugin that rotates it and grows
 * its radius from its timer until the effect expires or its timer runs out. A second plugin follows the
 * projectile, playing a looping sound and spawning short EMP arc visuals across its rear at a
 * frame-rate independent rate. It removes itself as soon as the projectile expires, fades, leaves
 * play or deals damage.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.loading.MissileSpecAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.util.visual.radial.SilentRadialEffectData;
import data.scripts.util.visual.radial.SilentRadialEffectManager;

import java.awt.Color;
import java.util.List;

import org.lazywizard.lazylib.combat.entities.SimpleEntity;
import org.lwjgl.util.vector.Vector2f;

public class Silent_LongNightSpinalGunOnFireEffect implements OnFireEffectPlugin {
    /**
     * Shared anchor at the origin; arcs are placed by their explicit endpoints, not by this
     * entity.
     */
    private final static SimpleEntity ANCHOR = new SimpleEntity(Misc.ZERO);

    private static final int ARC_CNT_PER_SEC = 4;
    private static final int LIGHT_CONE_CNT = 4;
    private static final float LIGHT_CONE_MIN_RADIUS = 75f;
    private static final float LIGHT_CONE_MAX_RADIUS = 200f;
    private static final float LIGHT_CONE_MAX_INCRESEMENT = 2f;

    public void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine) {
        for (int i = 0; i < LIGHT_CONE_CNT; i++) {
            // i % 2 alternates half-planes: even cones face between 0 and π radians, odd cones
            // between π and 2π.
            double facing = Misc.random.nextDouble(Math.PI) + (i%2)*Math.PI;
            // Angular speed in radians per second, between −π/2 and π/2.
            double angV = Misc.random.nextDouble(Math.PI) - Math.PI/2;
            attachRandomLightCone(projectile, facing, angV);
        }

        Global.getCombatEngine().addPlugin(new BaseEveryFrameCombatPlugin() {

            @Override
            public void advance(float amount, List<InputEventAPI> events) {
                if (projectile.isExpired() || projectile.isFading() || !Global.getCombatEngine().isInPlay(projectile) || projectile.didDamage()) {
                    Global.getCombatEngine().removePlugin(this);
                    return;
                }
                // The loop is keyed to this plugin and follows the projectile; it is refreshed
                // even while paused, before the pause check.
                Global.getSoundPlayer().playLoop("system_emp_emitter_loop", this, 1f, 0.7f, projectile.getLocation(), projectile.getVelocity());

                if (Global.getCombatEngine().isPaused()) return;

                // spawn about ARC_CNT_PER_SEC arcs per second regardless of frame rate
                float des = Misc.random.nextFloat();
                float sec = Global.getCombatEngine().getElapsedInLastFrame();
                float fps = 1 / sec;
                // Threshold equals 4 × frame time: at 60 fps it is 0.067 per frame, about four
                // arcs a second; above 0.25 s frame time it exceeds 1, so at most one arc per
                // frame.
                float threshold = ARC_CNT_PER_SEC / fps;
                if (des < threshold) {
                    float facing = Misc.getAngleInDegrees(projectile.getVelocity());
                    // Start point lies 120° to 165° off the heading and the end point the mirrored
                    // −120° to −165°, so the arc spans the rear; both sit 0.7 to 1.7 collision
                    // radii from the projectile.
                    float a = (float) Math.toRadians(facing + 120f + Math.random() * 45f);
                    float length = projectile.getCollisionRadius() * 0.7f + Misc.random.nextFloat() * projectile.getCollisionRadius();
                    Vector2f from = new Vector2f(
                            projectile.getLocation().x + (float) Math.cos(a) * length,
                            projectile.getLocation().y + (float) Math.sin(a) * length
                    );
                    a = (float) Math.toRadians(facing - 120f - Math.random() * 45f);
                    length = projectile.getCollisionRadius() * 0.7f + Misc.random.nextFloat() * projectile.getCollisionRadius();
                    Vector2f to = new Vector2f(
                            projectile.getLocation().x + (float) Math.cos(a) * length,
                            projectile.getLocation().y + (float) Math.sin(a) * length
                    );
                    Global.getCombatEngine().spawnEmpArcVisual(from, ANCHOR, to, ANCHOR, 3f, new Color(45, 45, 110), Color.WHITE);
                }
            }
        });
    }

    private void attachRandomLightCone(DamagingProjectileAPI proj, double facing, double angV) {
        // Starting radius is random between 75 and 200.
        float baseR = Misc.random.nextFloat(LIGHT_CONE_MIN_RADIUS, LIGHT_CONE_MAX_RADIUS);
        // The location supplier tracks the projectile each time it is called; cone width is π/6 to
        // π/3, 30° to 60°.
        SilentRadialEffectData effect = new SilentRadialEffectData(() -> proj.getLocation(),
                baseR, 0f, Color.WHITE, facing,
                Math.PI / 6d + Misc.random.nextDouble() * Math.PI / 6d, 0f);
        effect.extraAlpha = 1.5f;
        // Requires the weapon's projectile spec to be a missile spec; the cone lasts the maximum
        // flight time plus 0.4 s.
        float flighttime = ((MissileSpecAPI) proj.getWeapon().getSpec().getProjectileSpec()).getMaxFlightTime();
        effect.timer.reset(flighttime + 0.4f, 0f, 1f);
        SpriteAPI sprite = Global.getSettings().getSprite("graphics/fx/neutrino_detector.png");
        // Effects are grouped under a key built from the firing ship's id.
        SilentRadialEffectManager.add("silent_longnight" + proj.getSource().getId(), sprite.getTextureId(), effect);

        Global.getCombatEngine().addPlugin(new BaseEveryFrameCombatPlugin() {
            @Override
            public void advance(float amount, List<InputEventAPI> events) {
                if (effect.expired || effect.timer.isExpired()) {
                    Global.getCombatEngine().removePlugin(this);
                    return;
                }
                if (Global.getCombatEngine().isPaused()) return;
                // Rotation stops once the timer starts fading out.
                if (!effect.timer.isFadingOut()) {
                    effect.radianStart += amount * angV;
                }
                float prog = effect.timer.getEffectLevel();
                // Radius is (level³ + 1)·baseR: level 0.5 gives 1.125·baseR and full level gives
                // 2·baseR.
                effect.radius = ((1f * prog * prog * prog) + 1f) * baseR;
            }
        });
    }
}
