/*
 * Drives a charged blast on a beam. While the beam hits something, a focus point chases the ray
 * end. If the end stays within 80 units of the point while the weapon is fully charged and enough
 * burst time remains, focus progress builds. During that build-up the code spawns converging
 * particles, waves travelling along the beam and a looping sound. When progress passes four
 * seconds, an energy explosion and a distortion ring go off at the point. Losing the target clears
 * all focus state. Sideways trail particles are spawned on every unpaused frame regardless.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.BeamEffectPlugin;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import com.fs.starfarer.api.util.Misc;

import data.scripts.util.SilentUtil;

import java.awt.Color;

import org.boxutil.base.BaseControlData;
import org.boxutil.base.api.RenderDataAPI;
import org.boxutil.manager.CombatRenderingManager;
import org.boxutil.units.standard.entity.DistortionEntity;
import org.boxutil.units.standard.entity.SpriteEntity;
import org.lazywizard.lazylib.VectorUtils;
import org.lwjgl.util.vector.Vector2f;

public class Silent_FinalNightSpinalGunEffect implements BeamEffectPlugin {
    private static final Color SHOCK_COLOR = new Color(255, 190, 80, 160);

    private static final Color PARTICLE_COLOR = new Color(255, 165, 100, 150);

    private static final Color FOCUS_COLOR = new Color(255, 230, 180, 200);

    private static final String SPRITE_NAME = "graphics/fx/star.png";

    /**
     * The point chases the ray end at up to 150 units per second. Focus resets at 80 units or more
     * of separation, and 4 s of focus triggers the blast.
     */
    private static final float POINT_MAX_MOVING_SPEED = 150f;
    private static final float POINT_FOCUS_RANGE = 80f;
    private static final float FOCUS_TIME = 4f;


    /**
     * -1 marks a focus run with no wave yet; being negative forces a wave on the first focusing
     * frame.
     */
    private float waveTimer = -1f;

    private static final float WAVE_INTERVAL_START = 0.80f; // 开火时的间隔
    private static final float WAVE_INTERVAL_END = 0.15f;   // 爆炸前的间隔 (0.15秒)

    /**
     * Seconds a wave sprite takes to travel from the beam origin to the ray end.
     */
    private static final float WAVE_LIFETIME = 0.50f;


    boolean hitting;
    /**
     * Set after an explosion to block further focusing until the beam loses its target.
     */
    boolean once;
    Vector2f point;
    float focusProg;

    @Override
    public void advance(float amount, CombatEngineAPI engine, BeamAPI beam) {
        if (engine.isPaused()) return;
        Global.getSoundPlayer().playLoop("rift_lance_loop", beam.getWeapon(), 2f, 1.4f, beam.getSource().getLocation(), Misc.ZERO);
        hitting = beam.getDamageTarget() != null;

        if (hitting) {
            Vector2f pos = beam.getRayEndPrevFrame();
            if (point == null) {
                // The point is seeded at the first hit position and is kept across frames.
                point = new Vector2f(pos);
            }
            float dist = Misc.getDistance(pos, point);

            // The point is not moved in this branch, so progress stays at 0 until the ray end
            // returns within 80 units of where the point was left.
            if (dist >= POINT_FOCUS_RANGE) {
                focusProg = 0f;
            }
            else {
                // Remaining burst time must exceed the focus time still needed; for example, at
                // 1.5 s of progress more than 2.5 s of burst must remain, otherwise progress just
                // holds.
                if (!once && beam.getWeapon().getChargeLevel() > 0.9999f && beam.getWeapon().getBurstFireTimeRemaining() > (FOCUS_TIME - focusProg)) {
                    float bias = dist / POINT_FOCUS_RANGE;
                    // Chase speed scales with the cube of the normalised distance. At 40 units,
                    // bias 0.5 gives 0.125 × 150 = 18.75 units per second, so small wobble barely
                    // drags the point. The point snaps to the end if a step would overshoot.
                    float spd = (bias * bias * bias) * POINT_MAX_MOVING_SPEED * amount;
                    if (spd >= dist) {
                        point.set(pos);
                    }
                    else {
                        Vector2f diff = Vector2f.sub(pos, point, new Vector2f());
                        VectorUtils.resize(diff, spd);
                        Vector2f.add(diff, point, point);
                    }

                    focusProg += amount;


                    spawnFocusParticles(beam, focusProg / FOCUS_TIME);


                    float intensity = Math.min(1f, focusProg / FOCUS_TIME);

                    // The wave interval shrinks linearly from 0.8 s to 0.15 s; at intensity 0.5 it
                    // is 0.8 - 0.65 × 0.5 = 0.475 s.
                    float currentInterval = WAVE_INTERVAL_START - (WAVE_INTERVAL_START - WAVE_INTERVAL_END) * intensity;


                    waveTimer += amount;


                    // Starting from -1, the timer is still negative after its first increment, so
                    // the first wave spawns at once.
                    if (waveTimer < 0f || waveTimer >= currentInterval) {

                        spawnWaveEffect(beam, intensity);
                        waveTimer = 0f;
                    }


                    Global.getSoundPlayer().playLoop("system_damper_loop", beam, focusProg + 1f, 1.5f, point, Misc.ZERO);
                }
            }
        }
        else {

            focusProg = 0f;
            point = null;
            once = false;
            waveTimer = -1f;
        }


        // Three trail particles per unpaused frame, whether or not the beam is hitting.
        spawnBeamTrailParticles(beam);
        spawnBeamTrailParticles(beam);
        spawnBeamTrailParticles(beam);


        // Progress can only pass 4 s inside the gated branch, so this fires once per focus run and
        // explode then clears point and progress.
        if (focusProg > FOCUS_TIME) {
            once = true;
            explode(beam);
        }
    }




    private void spawnWaveEffect(BeamAPI beam, float intensity) {

        // The wave starts at the beam origin; its control data moves it along the beam afterwards.
        SpriteEntity wave = SilentUtil.createParticle(beam.getFrom(), 0f, 0.1f, 0.3f, 0.1f, SPRITE_NAME, SHOCK_COLOR);

        float beamWidth = beam.getWidth();



        // Waves grow up to 1.25 times larger at full intensity.
        float sizeScale = 1.0f + (intensity * 0.25f);

        wave.setBaseSizePerTiles(beamWidth * 1.2f * sizeScale, beamWidth * 2.0f * sizeScale);



        wave.setControlData(new BeamWaveControlData(beam, WAVE_LIFETIME));
        CombatRenderingManager.addEntity(wave);

    }



    /**
     * Moves a wave sprite linearly from the beam origin to the ray end over its duration. Both
     * ends are re-read every frame, so the wave follows a moving beam. Paused frames do not
     * advance it.
     */
    private static class BeamWaveControlData extends BaseControlData {
        private final BeamAPI beam;
        private final float duration;
        private float elapsed = 0f;

        public BeamWaveControlData(BeamAPI beam, float duration) {
            this.beam = beam;
            this.duration = duration;
        }

        @Override
        public void controlBeforeRenderingAdvance(RenderDataAPI renderEntity, float lastFrameAmount) {
            if (Global.getCombatEngine().isPaused()) return;

            elapsed += lastFrameAmount;


            float t = elapsed / duration;
            // Past the duration t stays at 1, so the sprite rests at the ray end.
            if (t > 1f) t = 1f;


            Vector2f from = beam.getFrom();
            Vector2f to = beam.getRayEndPrevFrame();


            Vector2f currentPos = new Vector2f(
                    from.x + (to.x - from.x) * t,
                    from.y + (to.y - from.y) * t
            );


            float angle = Misc.getAngleInDegrees(from, to);


            renderEntity.setStateVanilla(currentPos, angle + 90f);
        }
    }

    private void explode(BeamAPI beam) {
        // Energy blast at the point with radius 80, core radius 80 × 2 / 3 ≈ 53.3, and damage from
        // 2000 down to 1000.
        DamagingExplosionSpec spec = new DamagingExplosionSpec(0.8f, 80, 80 * 2 / 3f, 2000, 1000, CollisionClass.PROJECTILE_NO_FF, CollisionClass.PROJECTILE_NO_FF, 0, 0, 0, 0, new Color(45, 45, 85), Color.WHITE);
        spec.setDamageType(DamageType.ENERGY);
        spec.setDetailedExplosionFlashRadius(1250f);
        spec.setDetailedExplosionFlashColorCore(new Color(45, 45, 65));
        spec.setDetailedExplosionFlashColorFringe(Color.WHITE);
        Global.getCombatEngine().spawnDamagingExplosion(spec, beam.getSource(), point, false);
        Global.getSoundPlayer().playSound("riftcascade_rift", 2, 2, point, Misc.ZERO);
        DistortionEntity distortion = new DistortionEntity();
        distortion.setGlobalTimer(0.1f, 0f, 0.4f);
        distortion.setInnerFull(1f, 1f);
        distortion.setInnerHardness(0.2f);
        distortion.setRingHardness(0.8f);
        distortion.setPowerIn(0f);
        distortion.setPowerFull(2f);
        distortion.setPowerOut(0f);
        distortion.setSizeIn(50f, 50f);
        distortion.setSizeOut(600f, 600f);
        distortion.setLocation(point);
        CombatRenderingManager.addEntity(distortion);
        // Point and progress are cleared, but once stays set, so no new focus starts until the
        // target is lost.
        point = null;
        focusProg = 0f;
    }

    private void spawnBeamTrailParticles(BeamAPI beam) {
        float t = (float) Math.random();
        Vector2f start = beam.getFrom();
        // Each trail particle spawns at a random fraction of the beam's length, flying
        // perpendicular to the beam on a random side at 250 to 350 units per second.
        Vector2f loc = new Vector2f(start.x + (beam.getRayEndPrevFrame().x - start.x) * t, start.y + (beam.getRayEndPrevFrame().y - start.y) * t);
        Vector2f vel = VectorUtils.getDirectionalVector(start, beam.getRayEndPrevFrame());
        VectorUtils.rotate(vel, 90 * (Math.random() > 0.5 ? 1 : -1));
        vel.scale(250 + 100 * (float) Math.random());
        SpriteEntity particle = SilentUtil.createParticle(loc, vel, 360 * (float) Math.random(), 0.05f, 0f, 0.2f, SPRITE_NAME, Color.WHITE);
        particle.setBaseSizePerTiles(6, 6);
        CombatRenderingManager.addEntity(particle);
    }

    private void spawnFocusParticles(BeamAPI beam, float intensity) {
        if (point == null) return;
        // Particle count goes from 1 at no focus to 5 at full focus. The spawn radius shrinks from
        // 8.2 × 80 = 656 units to 80 units.
        int count = 1 + (int) (intensity * 4);
        for (int i = 0; i < count; i++) {
            float angle = (float) Math.random() * 360f;
            float radius = POINT_FOCUS_RANGE * (8.2f - 7.2f * intensity);
            Vector2f spawnLoc = Misc.getUnitVectorAtDegreeAngle(angle);
            spawnLoc.scale(radius);
            Vector2f.add(spawnLoc, point, spawnLoc);
            Vector2f vel = Vector2f.sub(point, spawnLoc, new Vector2f());
            // Velocity is four times the offset, so a particle would cover the distance to the
            // point in a quarter second.
            vel.scale(4f);
            Color currentTickColor = Misc.interpolateColor(PARTICLE_COLOR, FOCUS_COLOR, intensity);
            SpriteEntity particle = SilentUtil.createParticle(spawnLoc, vel, 360f * (float) Math.random(), 0.15f, 0.05f, 0.05f, SPRITE_NAME, currentTickColor);
            CombatRenderingManager.addEntity(particle);
            // Above 0.8 intensity, each particle has a one-in-two chance of adding a white spark
            // with a random velocity of up to ±425 on each axis.
            if (intensity > 0.8f && Math.random() > 0.5) {
                Vector2f sparkVel = new Vector2f((float) Math.random() - 0.5f, (float) Math.random() - 0.5f);
                sparkVel.scale(850f);
                SpriteEntity p = SilentUtil.createParticle(point, sparkVel, 0f, 0.05f, 0.05f, 0.25f, SPRITE_NAME, Color.WHITE);
                CombatRenderingManager.addEntity(p);
            }
        }
    }
}
