/*
 * On each shot, attaches two visuals to the projectile: a renderer that draws a shader quad
 * stretching behind it, and a trail emitter anchored to it with a widened band. The engine
 * advances the renderer every frame. Once the projectile fades, hits, expires or leaves play, the
 * renderer switches to a fade that lasts the spec's fade time. When that fade runs out, the
 * renderer reports itself expired. Shader uniform locations are looked up once and kept in static
 * fields shared by all renderers.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.combat.WeaponAPI;

import data.scripts.kernel.shader.SilentShaderCore;
import data.scripts.util.visual.trail.SilentTrailEffectAnchoredEmitter;
import data.scripts.util.visual.trail.SilentTrailEffectData;
import data.scripts.util.visual.trail.SilentTrailEffectEmitterStyle;
import data.scripts.util.visual.trail.SilentTrailEffectManager;

import java.awt.Color;
import java.util.EnumSet;

import org.lazywizard.lazylib.MathUtils;
import org.lwjgl.opengl.GL20;
import org.lwjgl.util.vector.Vector2f;
import org.lwjgl.util.vector.Vector3f;

import static org.lwjgl.opengl.GL11.*;

public class Silent_FinalNightCannonOnFireEffect implements OnFireEffectPlugin {
    /**
     * Goes to the shader's uColor as RGB; the alpha channel comes from compAlpha instead.
     */
    private static final Vector3f COLOR = new Vector3f(0.3F, 0.1F, 0.6F);

    @Override
    public void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine) {
        engine.addLayeredRenderingPlugin(new Renderer(projectile));
        SilentTrailEffectEmitterStyle style = new SilentTrailEffectEmitterStyle();
        style.coreMinAlpha = 0.2f;
        style.fringeBluring = 0.15f;
        style.fringeWidth = 0.25f;
        style.baseColor = new Color(0.3f, 0.1f, 0.9f);
        style.alphamult = 0.7f;
        style.gradientIntensity = 1.2f;
        // A local subclass whose only change is to widen every trail band by 20 percent after the
        // base class fills in the data.
        class TrailEmitter extends SilentTrailEffectAnchoredEmitter {
            TrailEmitter(SilentTrailEffectEmitterStyle style, CombatEntityAPI anchor) {
                super(style, anchor);
            }
            @Override
            public void updateData(SilentTrailEffectData data, int index) {
                super.updateData(data, index);
                data.bandWidth *= 1.2f;
            }
        }
        TrailEmitter emitter = new TrailEmitter(style, projectile);
        emitter.followingVelocity = false;
        SilentTrailEffectManager.add(emitter);
    }

    /**
     * Per-projectile renderer; its fields hold fade state and the facing at which the quad is
     * drawn.
     */
    private static class Renderer extends BaseCombatLayeredRenderingPlugin {
        private boolean fading;
        private float fadeTimer, elapsed;
        private DamagingProjectileAPI projectile;
        private float lastFacing;
        /**
         * These handles are static and shared by every instance; they stay -1 until the first
         * renderer runs init.
         */
        private static int shaderProgram = -1;
        private static int uTime = -1;
        private static int uColor = -1;
        private static boolean init = false;

        public Renderer(DamagingProjectileAPI proj) {
            entity = proj;
            projectile = proj;
            // SilentShaderCore.spiralProgram is read only here, on the first shot, so it must
            // already hold the compiled program by then.
            if (!init) init();
        }

        private static void init() {
            if (init) return;
            shaderProgram = SilentShaderCore.spiralProgram;
            uTime = GL20.glGetUniformLocation(shaderProgram, "uTime");
            uColor = GL20.glGetUniformLocation(shaderProgram, "uColor");
            init = true;
        }

        @Override
        public void advance(float amount) {
            // Fading starts only once, on the first frame that any end condition holds. fadeTimer
            // is seeded from the spec's fade time, so the fade lasts exactly that long.
            if (!fading && (projectile.isFading() || projectile.didDamage()
                    || projectile.isExpired() || !Global.getCombatEngine().isInPlay(projectile))) {
                fadeTimer = projectile.getProjectileSpec().getFadeTime();
                fading = true;
            }
            if (fading) fadeTimer -= amount;
            elapsed += amount;
            // Facing is frozen once fading begins, so the quad keeps its last direction after
            // impact.
            if (!fading) lastFacing = projectile.getFacing();
        }

        @Override
        public void render(CombatEngineLayers layer, ViewportAPI viewport) {
            // Attribute and matrix state are pushed here and popped at the end, so the blend,
            // texture and program changes do not leak into later rendering.
            glPushAttrib(GL_ALL_ATTRIB_BITS);
            glPushMatrix();
            GL20.glUseProgram(shaderProgram);
            glEnable(GL_BLEND);
            // Additive blending: the quad brightens what is under it and never darkens it.
            glBlendFunc(GL_SRC_ALPHA, GL_ONE);
            glDisable(GL_TEXTURE_2D);
            GL20.glUniform1f(uTime, elapsed);
            GL20.glUniform4f(uColor, COLOR.x, COLOR.y, COLOR.z, 1f * compAlpha());
            Vector2f loc = projectile.getLocation();
            float width = projectile.getProjectileSpec().getWidth() * 0.8f;
            // The current modelview is replaced by a translation to the projectile and a rotation
            // of facing + 180, so local +x points backward along the flight path.
            glLoadIdentity();
            glTranslatef(loc.x, loc.y, 0);
            glRotatef(lastFacing + 180f, 0f, 0f, 1f);
            // The quad runs from the projectile (x = 0, u = 1) to 400 units behind it (u = 0), and
            // is 0.8 of the spec width across, with v running from -0.5 to 0.5.
            glBegin(GL_QUADS);
            glTexCoord2f(0f, 0.5f);
            glVertex2f(400, width / 2f);
            glTexCoord2f(0f, -0.5f);
            glVertex2f(400, -width / 2f);
            glTexCoord2f(1f, -0.5f);
            glVertex2f(0, -width / 2f);
            glTexCoord2f(1f, 0.5f);
            glVertex2f(0, width / 2f);
            glEnd();
            GL20.glUseProgram(0);
            glPopMatrix();
            glPopAttrib();
        }

        /**
         * Before fading, alpha ramps in over the first second (0.4 at 0.4 s). During the fade it
         * is fadeTimer over the fade time, so a 0.5 s fade with 0.25 s left gives 0.5. The clamp
         * turns a negative timer into 0.
         */
        private float compAlpha() {
            return MathUtils.clamp(fading ? fadeTimer / projectile.getProjectileSpec().getFadeTime()
                    : Math.min(1f, elapsed / 1f), 0f, 1f);
        }

        @Override
        public float getRenderRadius() {
            // The radius is unbounded, so the quad is never culled by distance.
            return Float.MAX_VALUE;
        }

        @Override
        public EnumSet<CombatEngineLayers> getActiveLayers() {
            return EnumSet.of(CombatEngineLayers.CONTRAILS_LAYER);
        }

        @Override
        public boolean isExpired() {
            // Expiry requires the fade to have started, so a live projectile keeps its renderer.
            return fading && fadeTimer <= 0f;
        }
    }
}
