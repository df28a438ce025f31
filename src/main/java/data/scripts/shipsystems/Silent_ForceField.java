/*
 * Ship system that, once per activation, places a rectangular force field ahead of the ship and
 * spawns a flare on each flank. apply builds a Field fixed in world space at that moment and hands
 * it to a Renderer registered as a layered combat plugin. From then on the Renderer owns the
 * field: it draws it with a shader and pushes asteroids, missiles and other projectiles along its
 * facing every frame. The field's timer sets both the drawn length and the reach of the push. The
 * plugin stays registered until that timer expires and no pushed projectile is left in play.
 */
package data.scripts.shipsystems;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.CombatAsteroidAPI;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;

import data.scripts.kernel.shader.SilentShaderCore;
import data.scripts.util.SilentTimer;

import java.awt.Color;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import org.boxutil.manager.CombatRenderingManager;
import org.boxutil.units.standard.entity.FlareEntity;
import org.lazywizard.lazylib.VectorUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;
import org.lwjgl.util.vector.Vector2f;

public class Silent_ForceField extends BaseShipSystemScript {

    /**
     * Overwritten on every apply; spawnFlare reads its collision radius, so it must be set first.
     */
    ShipAPI source;
    Field field;

    /**
     * Lets only the first apply of an activation build a field; cleared in unapply.
     */
    boolean once;

    public static final float DURATION = 10f;
    /**
     * Push per second added to asteroid and missile velocity, scaled by frame time.
     */
    private static final float FORCE = 50f;
    /**
     * Rate at which a non-missile projectile's extra velocity grows while inside the field; half a
     * second inside adds 600 × 0.5 = 300 units/s along the facing.
     */
    private static final float PROJ_FORCE = 600f;

    /**
     * The pivot is the centre of the field's near edge; the field runs forward from it along
     * facing for length and spans width across it, in world units.
     */
    private record Field(
            Vector2f pivot,         // origin of the field (world coordinates)
            float facing,           // facing angle (degrees)
            float width,            // width
            float length,           // length
            SilentTimer timer) {

        /**
         * Shared scratch vector, so isInBound allocates nothing; its contents only mean something
         * during one call.
         */
        private static final Vector2f tmp = new Vector2f();
        boolean isInBound(Vector2f location){
            // Vector relative to the pivot, rotated so the field points along +x
            Vector2f.sub(location, pivot, tmp);
            // Rotating by -facing lays the field's axis on +x, so the bounds below become plain
            // axis checks.
            VectorUtils.rotate(tmp, -facing);
            // Forward reach grows with the timer's effect level, matching the length the Renderer
            // draws; points behind the pivot are always outside.
            if (tmp.x < 0f || tmp.x > length * timer.getEffectLevel()) return false;
            // Width range on the y axis: [-width/2, width/2]
            if (Math.abs(tmp.y) > width / 2f) return false;
            return true;
        }
    }

    @Override
    public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
        // A non-ship entity would make this cast throw; null passes the cast and is caught below.
        source = (ShipAPI) stats.getEntity();

        if (source == null) return;

        if (once) return;
        once = true;
        // Flares on both flanks of the ship
        Vector2f pos = new Vector2f(source.getLocation());
        // Offsets are perpendicular to facing at 1.1 × collision radius; with radius 100 each
        // flare sits 110 units to the side of the ship's centre.
        pos.x += Math.cos(Math.toRadians(source.getFacing() + 90f)) * source.getCollisionRadius() * 1.1f;
        pos.y += Math.sin(Math.toRadians(source.getFacing() + 90f)) * source.getCollisionRadius() * 1.1f;
        spawnFlare(pos, source.getFacing());

        pos = new Vector2f(source.getLocation());
        pos.x += Math.cos(Math.toRadians(source.getFacing() - 90f)) * source.getCollisionRadius() * 1.1f;
        pos.y += Math.sin(Math.toRadians(source.getFacing() - 90f)) * source.getCollisionRadius() * 1.1f;
        spawnFlare(pos, source.getFacing());

        pos = new Vector2f(source.getLocation());
        pos.x += Math.cos(Math.toRadians(source.getFacing())) * source.getCollisionRadius() * 1.4f;
        pos.y += Math.sin(Math.toRadians(source.getFacing())) * source.getCollisionRadius() * 1.4f;
        // With radius 100 the field starts 140 units ahead, is 240 wide and up to 300 long. pos is
        // a fresh vector, so the field stays where it was cast instead of following the ship.
        field = new Field(pos, source.getFacing(), source.getCollisionRadius() * 2f * 1.2f, source.getCollisionRadius() * 2f * 1.5f, new SilentTimer(1f, 3600f, 1f));

        // Each activation adds a new renderer, and an earlier one keeps running until its own
        // isExpired is true.
        Renderer r = new Renderer();
        r.field = field;
        Global.getCombatEngine().addLayeredRenderingPlugin(r);
    }

    private FlareEntity spawnFlare(Vector2f loc, float angle){
        FlareEntity flare = new FlareEntity();
        // The flare's length is four times the collision radius, with a fixed thickness of 8.
        flare.setSize(source.getCollisionRadius() * 4f, 8f);
        flare.setStateVanilla(loc, angle);
        flare.setCoreColor(Color.WHITE);
        flare.setFringeColor(new Color(0.08f, 0.65f, 0.95f));
        flare.setGlobalTimer(0.2f, 0.2f, 0.2f);
        flare.setCoreAlpha(0.8f);
        flare.setFringeAlpha(0.6f);
        flare.setFlick(true);
        flare.autoAspect();
        flare.setSmoothDisc();
        flare.setGlowPower(0.7f);
        flare.setNoisePower(0.2f);
        flare.setGlobalAlpha(0.8f);

        flare.setLayer(CombatEngineLayers.ABOVE_SHIPS_AND_MISSILES_LAYER);
        flare.setAdditiveBlend();
        CombatRenderingManager.addEntity(flare);
        return flare;
    }

    @Override
    public void unapply(MutableShipStatsAPI stats, String id) {
        // Only the spawn flag is reset; the field already given to the renderer ends on its own
        // timer.
        once = false;
    }

    private static class Renderer extends BaseCombatLayeredRenderingPlugin {

        Field field;

        /**
         * Unpaused seconds since the renderer started; feeds both the shader's u_time and the
         * DURATION cutoff.
         */
        float time;

        @Override
        public void render(CombatEngineLayers layer, ViewportAPI viewport) {

            if (field == null) return;

            // alpha follows the timer's effect level
            float alpha = field.timer().getEffectLevel();
            // Skips drawing once the field has faded to almost nothing.
            if (alpha <= 0.001f) return;

            int shaderProgram = SilentShaderCore.fieldProgram;
            // length scales with the effect level
            float length = field.length() * alpha;
            float width  = field.width();

            if (length <= 0f || width <= 0f) return;

            /* ---------- 1. Geometry and transform ---------- */
            Vector2f pivot = field.pivot();    // field origin
            float facing   = field.facing();   // facing

            float rad = (float) Math.toRadians(facing);
            float cos = (float) Math.cos(rad);
            float sin = (float) Math.sin(rad);

            /* Local coordinates: x points forward, y spans left and right */
            float x0 = 0f;
            float x1 = length;
            float y0 = -width * 0.5f;
            float y1 = +width * 0.5f;

            /* Four corners in world coordinates (rotated by facing, then moved to pivot) */
            float ax = pivot.x + x0 * cos - y0 * sin;
            float ay = pivot.y + x0 * sin + y0 * cos;

            float bx = pivot.x + x1 * cos - y0 * sin;
            float by = pivot.y + x1 * sin + y0 * cos;

            float cx = pivot.x + x1 * cos - y1 * sin;
            float cy = pivot.y + x1 * sin + y1 * cos;

            float dx = pivot.x + x0 * cos - y1 * sin;
            float dy = pivot.y + x0 * sin + y1 * cos;

            /* ---------- 2. OpenGL state ---------- */
            GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
            try {
                GL11.glEnable(GL11.GL_BLEND);
                GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
                GL11.glDisable(GL11.GL_TEXTURE_2D);
                GL11.glDisable(GL11.GL_DEPTH_TEST);
                GL11.glDepthMask(false);
                GL11.glColor4f(1f, 1f, 1f, 1f);

                GL20.glUseProgram(shaderProgram);
                int locTime   = GL20.glGetUniformLocation(shaderProgram, "u_time");
                int locAlpha  = GL20.glGetUniformLocation(shaderProgram, "u_alpha");
                int locLength = GL20.glGetUniformLocation(shaderProgram, "u_length");
                int locWidth  = GL20.glGetUniformLocation(shaderProgram, "u_width");

                GL20.glUniform1f(locTime, time);
                GL20.glUniform1f(locAlpha, alpha);
                GL20.glUniform1f(locLength, length);
                GL20.glUniform1f(locWidth, width);

                /* ---------- 3. Draw as QUADS ---------- */
                GL11.glBegin(GL11.GL_QUADS);
                // Texture coordinates run 0 to 1 along the length and across the width, giving the
                // shader normalised field space.
                GL11.glTexCoord2f(0f, 0f); GL11.glVertex2f(ax, ay);
                GL11.glTexCoord2f(1f, 0f); GL11.glVertex2f(bx, by);
                GL11.glTexCoord2f(1f, 1f); GL11.glVertex2f(cx, cy);
                GL11.glTexCoord2f(0f, 1f); GL11.glVertex2f(dx, dy);
                GL11.glEnd();

            } finally {
                GL20.glUseProgram(0);
                GL11.glPopAttrib();
            }
        }

        /**
         * Extra velocity for each non-missile projectile, added straight to its location rather
         * than to its velocity. Weak keys let an entry drop once nothing else holds the
         * projectile.
         */
        private final Map<CombatEntityAPI, Vector2f> extraVelocities = new WeakHashMap<>();

        @Override
        public void advance(float amount) {
            if (Global.getCombatEngine().isPaused()) return;

            time += amount;
            // After DURATION seconds the fade-out is forced again on every later frame.
            if (time > DURATION)field.timer().forceFadeOut();

            field.timer.advance(amount);

            // The query box is centred on the middle of the field's current length, and its side is
            // the field's diagonal, so it holds the whole field at any facing.
            float reach = field.length() * field.timer().getEffectLevel();
            float r = (float) Math.hypot(field.width(), reach);
            Vector2f centre = Vector2f.add(field.pivot(), VectorUtils.rotate(new Vector2f(reach / 2f, 0f), field.facing()), null);
            Iterator<Object> it = Global.getCombatEngine().getAllObjectGrid().getCheckIterator(centre, r, r);

            float rad = (float) Math.toRadians(field.facing());
            float dx = (float) Math.cos(rad);
            float dy = (float) Math.sin(rad);

            // Move pushed projectiles by their accumulated extra velocity
            Iterator<Map.Entry<CombatEntityAPI, Vector2f>> iterator = extraVelocities.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<CombatEntityAPI, Vector2f> entry = iterator.next();
                CombatEntityAPI e = entry.getKey();
                if (e == null || !Global.getCombatEngine().isEntityInPlay(e)) {
                    iterator.remove();
                } else {
                    Vector2f velocity = entry.getValue();
                    e.getLocation().x += velocity.x * amount;
                    e.getLocation().y += velocity.y * amount;
                }
            }


            // Past expiry no new push is applied, but isExpired keeps the plugin alive while
            // entries remain.
            if (field.timer.isExpired()) return;

            // Unit vector along facing, resized for each object; resizing keeps its direction.
            Vector2f force = new Vector2f(1f, 0f);
            VectorUtils.rotate(force, field.facing());
            while (it.hasNext()) {
                Object t = it.next();
                if (t instanceof CombatAsteroidAPI ast) {
                    // Asteroids inside the field are pushed; those with a collision radius over
                    // 100 are skipped.
                    if (ast.getCollisionRadius() > 100f || !field.isInBound(ast.getLocation())) continue;
                    VectorUtils.resize(force, FORCE * amount);
                    Vector2f.add(ast.getVelocity(), force, ast.getVelocity());
                }
                if (t instanceof DamagingProjectileAPI e && field.isInBound(e.getLocation())) {
                    if (e instanceof MissileAPI proj) {
                        if (proj.getCollisionRadius() > 100f) continue;
                        // Missiles gain FORCE plus their own acceleration per second; acceleration
                        // 200 at 60 fps adds 250/60 ≈ 4.2 units/s each frame. Their facing is then
                        // turned to the new velocity.
                        VectorUtils.resize(force, (FORCE + proj.getAcceleration()) * amount);
                        Vector2f.add(e.getVelocity(), force, e.getVelocity());
                        e.setFacing(VectorUtils.getFacing(e.getVelocity()));
                    } else {
                        // Other projectiles store their push here, where it keeps growing while
                        // they stay inside.
                        Vector2f velocity = extraVelocities.computeIfAbsent(e, k -> new Vector2f());
                        velocity.x += dx * PROJ_FORCE * amount;
                        velocity.y += dy * PROJ_FORCE * amount;
                    }
                }
            }
        }

        @Override
        public EnumSet<CombatEngineLayers> getActiveLayers() {
            return EnumSet.of(CombatEngineLayers.BELOW_SHIPS_LAYER);
        }

        @Override
        public float getRenderRadius() {
            // The largest float, so the plugin always passes the render-radius test.
            return Float.MAX_VALUE;
        }

        @Override
        public boolean isExpired() {
            // Stays registered until the field has expired and every pushed projectile has left
            // play.
            return field.timer().isExpired() && extraVelocities.isEmpty();
        }
    }
}
