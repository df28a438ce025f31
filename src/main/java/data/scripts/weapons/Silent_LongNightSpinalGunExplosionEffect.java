/*
 * Builds the spinal gun's delayed implosion-then-blast when its shot detonates by proximity. At
 * detonation it starts a converging flare cloud, plays a sound and adds a contracting distortion.
 * An anonymous per-frame plugin counts one second of unpaused time and then, once only, adds an
 * expanding distortion, spawns an energy damaging explosion scaled from the original projectile's
 * damage, and adds two shader-drawn Renderer overlays. FlareCloudPlugin emits flares for a fixed
 * window, moves them every frame and removes itself when all are gone. Renderer instances share
 * one shader program whose uniform locations are cached statically on first construction.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.ProximityExplosionEffect;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import com.fs.starfarer.api.util.Misc;

import data.scripts.kernel.shader.SilentShaderCore;
import data.scripts.util.SilentTimer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import org.boxutil.manager.CombatRenderingManager;
import org.boxutil.units.standard.entity.DistortionEntity;
import org.boxutil.units.standard.entity.FlareEntity;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;
import org.lwjgl.util.vector.Vector2f;

public class Silent_LongNightSpinalGunExplosionEffect implements ProximityExplosionEffect {
    /**
     * Half-width of the shader quad and radius of the explosion flash; the expanding distortion's
     * size is twice this, 1600 units.
     */
    private static final float MAX_RANGE = 800;
    /**
     * Radius of the damaging explosion, smaller than the visual range.
     */
    private static final float DAM_RANGE = 600;
    /**
     * Length of each flare in the cloud, passed to setSize together with a width of 20.
     */
    private static final float SPIKE_SIZE = 300;

    @Override
    public void onExplosion(DamagingProjectileAPI explosion, DamagingProjectileAPI originalProjectile) {
        // Copied once so the delayed plugin, the flare cloud and the renderers all work from this
        // fixed point.
        final Vector2f loc = new Vector2f(explosion.getLocation());
        // With 0.8 seconds and 12 stars the spawn interval is 0.8 / 12 / 2 ≈ 0.033 s, so about 24
        // flares are emitted.
        Global.getCombatEngine().addPlugin(new FlareCloudPlugin(loc, 0.8f, 12));
        Global.getSoundPlayer().playSound("mote_attractor_impact_damage", 1f, 1f, loc, Misc.ZERO);
        final DistortionEntity distortion = new DistortionEntity();
        // Contracting distortion: its size goes from 480 down to 50 with strength only in the
        // first phase, lasting the same one second the blast waits for.
        distortion.setGlobalTimer(1f, 0f, 0f);
        distortion.setInnerFull(1f, 1f);
        distortion.setInnerHardness(0.2f);
        distortion.setRingHardness(0.8f);
        distortion.setPowerIn(2f);
        distortion.setPowerFull(0f);
        distortion.setPowerOut(0f);
        distortion.setSizeIn(480f, 480f);
        distortion.setSizeOut(50f, 50f);
        distortion.setLocation(loc);
        CombatRenderingManager.addEntity(distortion);
        // after one second of contraction, release the outward blast and the damaging explosion
        Global.getCombatEngine().addPlugin(new BaseEveryFrameCombatPlugin() {
            float elapsed;

            @Override
            public void advance(float amount, List<InputEventAPI> events) {
                // Paused frames are skipped so the delay counts only game time.
                if (Global.getCombatEngine().isPaused()) return;
                elapsed += amount;
                if (elapsed < 1.0f) return;
                // Removed before doing the work so the blast below runs exactly once.
                Global.getCombatEngine().removePlugin(this);
                final DistortionEntity distortion = new DistortionEntity();
                // Short ramp, then the ring grows from 50 to twice MAX_RANGE and fades.
                distortion.setGlobalTimer(0.1f, 0f, 0.4f);
                distortion.setInnerFull(1f, 1f);
                distortion.setInnerHardness(0.2f);
                distortion.setRingHardness(0.8f);
                distortion.setPowerIn(0f);
                distortion.setPowerFull(2f);
                distortion.setPowerOut(0f);
                distortion.setSizeIn(50f, 50f);
                distortion.setSizeOut(MAX_RANGE * 2f, MAX_RANGE * 2f);
                distortion.setLocation(loc);
                CombatRenderingManager.addEntity(distortion);
                // Lasts 0.8 s with radius 600 and core 400; damage falls from the projectile's
                // amount in the core to half at the edge, e.g. 2000 inside 400 units and 1000 at
                // 600.
                DamagingExplosionSpec spec = new DamagingExplosionSpec(0.8f, DAM_RANGE, 400f,
                        originalProjectile.getDamageAmount(), originalProjectile.getDamageAmount() / 2f,
                        CollisionClass.PROJECTILE_NO_FF, CollisionClass.PROJECTILE_NO_FF, 0, 0, 0, 0, new Color(45, 45, 85), Color.WHITE
                );
                spec.setDamageType(DamageType.ENERGY);
                spec.setDetailedExplosionFlashRadius(MAX_RANGE);
                spec.setDetailedExplosionFlashColorCore(new Color(45, 45, 65));
                spec.setDetailedExplosionFlashColorFringe(Color.WHITE);
                Global.getCombatEngine().spawnDamagingExplosion(spec, explosion.getSource(), loc, false);
                Global.getSoundPlayer().playSound("riftcascade_rift", 1f, 1.5f, loc, Misc.ZERO);
                // Two overlays are stacked; each draws its own random time offset, so their shader
                // patterns differ.
                Global.getCombatEngine().addLayeredRenderingPlugin(new Renderer(loc));
                Global.getCombatEngine().addLayeredRenderingPlugin(new Renderer(loc));
            }
        });
    }

    /**
     * Spawns flares on a ring around the blast point during its duration and animates each one
     * through the center until its own timer expires.
     */
    private static class FlareCloudPlugin extends BaseEveryFrameCombatPlugin {


        /**
         * Per-flare state kept in the entity's custom data: its motion and alpha timer and its
         * spawn offset from the center.
         */
        private static class FlareData {
            SilentTimer timer;
            Vector2f offset;
        }

        /**
         * The caller's vector is kept, not copied, so it must not change while the cloud is alive.
         */
        private final Vector2f location;
        /**
         * Flares still being moved; each leaves the list when its timer expires.
         */
        private final List<FlareEntity> particles = new ArrayList<>();
        private float elapsedSpawn = 0.0F;
        private float emitterAge = 0.0F;
        /**
         * Length of the emission window; flares already spawned keep moving after it ends.
         */
        private final float DURATION;
        /**
         * Seconds between spawns, half of duration divided by star count.
         */
        private final float spawnInterval;

        public FlareCloudPlugin(Vector2f loc, float duration, int starCnt) {
            this.location = loc;
            this.DURATION = duration;
            this.spawnInterval = duration / starCnt / 2f;
        }


        @Override
        public void advance(float amount, List<InputEventAPI> events) {
            if (Global.getCombatEngine().isPaused()) return;

            emitterAge += amount;

            // Spawning only happens inside the window; the while loop emits several flares on a
            // long frame so the count does not depend on frame rate.
            if (emitterAge < DURATION) {
                elapsedSpawn += amount;
                while (elapsedSpawn >= spawnInterval) {
                    elapsedSpawn -= spawnInterval;
                    float a = ((float) (Math.random() * Math.PI * 2));
                    // Radius of the ring the flares start from and end on.
                    float length = 136.36363f;
                    // Offset is relative to the center; the angle in degrees orients the flare
                    // along its radius.
                    Vector2f loc = new Vector2f((float) Math.cos(a) * length, (float) Math.sin(a) * length);
                    particles.add(spawnFlare(
                            new Color(45, 45, 75),
                            loc,
                            (float) Math.toDegrees(a)
                    ));
                }
            }

            Iterator<FlareEntity> iter = particles.iterator();
            while (iter.hasNext()) {
                final FlareEntity p = iter.next();
                // Cast holds because spawnFlare always stores a FlareData here.
                final FlareData data = (FlareData) p.getCustomData();
                data.timer.advance(amount);
                if (data.timer.isExpired()) {
                    iter.remove();
                    // Expired flares are dropped from the list so they are no longer moved.
                    p.setGlobalTimerOnce();
                } else {
                    // flares travel from the opposite side through the center to their spawn offset
                    float frac = data.timer.getProgress();
                    // Reduces to 2·frac − 1, running from −1 to 1; at frac 0.25 it is −0.5,
                    // putting the flare 68 units from the center on the side opposite its spawn
                    // point.
                    float prog = 1.0f * (frac) + -1f * (1f - frac);
                    Vector2f offset = new Vector2f(prog * data.offset.x, prog * data.offset.y);
                    p.setLocation(Vector2f.add(offset, location, null));
                    // Alpha follows the flare timer so it fades in and out as it moves.
                    p.setGlobalAlpha(data.timer.getEffectLevel());
                }
            }

            // The plugin removes itself only after the window has closed and every flare has
            // expired.
            if (emitterAge >= DURATION && particles.isEmpty()) {
                Global.getCombatEngine().removePlugin(this);
            }
        }

        /**
         * Builds a white-core additive flare above ships, registers it for rendering and attaches
         * its timer and offset.
         */
        private FlareEntity spawnFlare(Color color, Vector2f loc, float angle) {
            FlareEntity flare = new FlareEntity();
            flare.setSize(SPIKE_SIZE, 20f);
            flare.setStateVanilla(loc, angle);
            flare.setCoreColor(Color.WHITE);
            flare.setFringeColor(color);
            flare.setGlobalTimer(0f, 1f, 0.5f);
            flare.setCoreAlpha(1f);
            flare.setFringeAlpha(1f);
            flare.setFlick(false);
            flare.autoAspect();
            flare.setSmoothDisc();
            flare.setGlowPower(0.7f);
            flare.setNoisePower(0.2f);
            flare.setGlobalAlpha(0.8f);
            flare.setLayer(CombatEngineLayers.ABOVE_SHIPS_AND_MISSILES_LAYER);
            flare.setAdditiveBlend();
            FlareData data = new FlareData();
            // This timer, not the entity's own, drives the flare's position and alpha in advance.
            data.timer = new SilentTimer(0.25f, 0, 0.55f);
            // The offset shares the vector passed in; nothing modifies it afterwards.
            data.offset = loc;
            flare.setCustomData(data);
            CombatRenderingManager.addEntity(flare);
            return flare;
        }
    }

    /**
     * Full-range shader overlay drawn above ships until its timer expires.
     */
    private static class Renderer extends BaseCombatLayeredRenderingPlugin {
        private SilentTimer timer = new SilentTimer(0.1f, 0.1f, 0.6f);
        private Vector2f loc;
        /**
         * Random phase of 0 to 60 added to the shader time so simultaneous overlays do not look
         * identical.
         */
        private float floating = Misc.random.nextFloat() * 60f;
        /**
         * These statics are shared by every Renderer and filled once by init.
         */
        private static int shaderProgram = -1;
        private static int uTime = -1;
        private static int uProgress = -1;
        private static int uColor = -1;
        private static boolean init = false;

        public Renderer(Vector2f loc) {
            this.loc = new Vector2f(loc);
            if (!init) init();
        }

        private static void init() {
            if (init) return;
            // Reads the program handle only on the first construction, so
            // SilentShaderCore.bubbleProgram must already be built by then; later changes to it
            // are not seen.
            shaderProgram = SilentShaderCore.bubbleProgram;
            uTime = GL20.glGetUniformLocation(shaderProgram, "uTime");
            uProgress = GL20.glGetUniformLocation(shaderProgram, "uProgress");
            uColor = GL20.glGetUniformLocation(shaderProgram, "uColor");
            init = true;
        }

        @Override
        public void advance(float amount) {
            timer.advance(amount);
        }

        @Override
        public void render(CombatEngineLayers layer, ViewportAPI viewport) {
            // Saves all attribute state so the blend and texture changes below are undone by the
            // matching pop.
            GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
            GL11.glPushMatrix();
            GL20.glUseProgram(shaderProgram);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL20.glUniform1f(uTime, timer.elapsed + floating);
            // Ease-out curve (2 − p)·p: p = 0.5 gives 0.75 and p = 1 gives 1.
            GL20.glUniform1f(uProgress, (2.0f - timer.getProgress()) * timer.getProgress());
            // Fixed bluish color whose alpha scales with the timer's effect level, at most 0.8.
            GL20.glUniform4f(uColor, 0.25f, 0.25f, 0.4f, 0.8f * timer.getEffectLevel());
            GL11.glLoadIdentity();
            GL11.glTranslatef(loc.x, loc.y, 0.0f);
            // 1600-unit square centered on the blast with texture coordinates −1 to 1, so the
            // shader sees coordinates centered on the blast point.
            GL11.glBegin(GL11.GL_QUADS);
            GL11.glTexCoord2f(-1.0f, -1.0f);
            GL11.glVertex2f(-MAX_RANGE, -MAX_RANGE);
            GL11.glTexCoord2f(1.0f, -1.0f);
            GL11.glVertex2f(MAX_RANGE, -MAX_RANGE);
            GL11.glTexCoord2f(1.0f, 1.0f);
            GL11.glVertex2f(MAX_RANGE, MAX_RANGE);
            GL11.glTexCoord2f(-1.0f, 1.0f);
            GL11.glVertex2f(-MAX_RANGE, MAX_RANGE);
            GL11.glEnd();
            GL20.glUseProgram(0);
            GL11.glPopMatrix();
            GL11.glPopAttrib();
        }

        @Override
        public float getRenderRadius() {
            // Maximum radius keeps the overlay from being culled by distance.
            return Float.MAX_VALUE;
        }

        @Override
        public EnumSet<CombatEngineLayers> getActiveLayers() {
            return EnumSet.of(CombatEngineLayers.ABOVE_SHIPS_AND_MISSILES_LAYER);
        }

        @Override
        public boolean isExpired() {
            // The engine drops the overlay once its timer has run out.
            return timer.isExpired();
        }
    }
}
