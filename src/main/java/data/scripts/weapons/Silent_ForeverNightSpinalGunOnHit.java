/*
 * When the projectile hits a ship that is not a fighter, or an asteroid, this spawns a dim
 * explosion and a rendering plugin that shows the projectile's sprite sinking into the target. The
 * hit point, the projectile position and the angles are stored relative to the target's location
 * and facing. The effect therefore moves with the target, and its directions turn with it. Each
 * frame the plugin crops the drawn sprite shorter and sprays sparks and smoke from the impact
 * point. Their directions are picked relative to an estimated surface line at the hit. The plugin
 * expires once the whole sprite height has been used up at DRILLING_SPEED.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.BoundsAPI;
import com.fs.starfarer.api.combat.BoundsAPI.SegmentAPI;
import com.fs.starfarer.api.combat.CombatAsteroidAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.loading.MissileSpecAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.util.SilentUtil;

import java.awt.Color;
import java.util.EnumSet;

import org.boxutil.manager.CombatRenderingManager;
import org.boxutil.units.standard.entity.SpriteEntity;
import org.lazywizard.lazylib.MathUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.util.vector.Vector2f;

public class Silent_ForeverNightSpinalGunOnHit implements OnHitEffectPlugin {
    private static final Color VISUAL_EXP_COLOR = new Color(0.2f, 0.11f, 0.04f, 0.0f);
    /**
     * Units per second that the sprite sinks; a sprite 240 units tall is used up in 0.2 seconds.
     */
    private static final float DRILLING_SPEED = 1200.0f;
    /**
     * Base debris speed: sparks move at 800 to 1200, smoke at 200 to 400.
     */
    private static final float SPILLING_SPEED = 1000.0f;
    /**
     * Debris directions within 45 degrees of straight back along the line of fire are rejected,
     * which leaves an empty cone there.
     */
    private static final float BLIND_ANGLE = 45.0f;

    @Override
    public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine) {
        ShipAPI source = projectile.getSource();
        if (source == null) {
            return;
        }
        WeaponAPI wpn = projectile.getWeapon();
        // The weapon's projectile spec supplies the sprite, so without a weapon nothing can be
        // drawn.
        if (wpn == null) {
            return;
        }
        if (target instanceof ShipAPI targetShip) {
            // Fighters get no effect at all.
            if (targetShip.isFighter()) {
                return;
            }
            Renderer renderer = new Renderer();
            // For a hull hit, the surface line is the nearest segment of the exact bounds, stored
            // as an angle relative to the target's facing.
            if (!shieldHit) {
                SegmentAPI seg = getNearestSegmentOnBounds(point, targetShip);
                if (seg != null) {
                    Vector2f dir = Vector2f.sub(seg.getP1(), seg.getP2(), null);
                    float delta = Misc.getAngleInDegrees(dir);
                    renderer.dirOffset = delta - targetShip.getFacing();
                } else {
                    // Fallback: the direction from the hit point to the target's centre, turned by
                    // 90 degrees, gives a rough tangent.
                    renderer.dirOffset = Misc.getAngleInDegrees(point, targetShip.getLocation()) - 90.0f - targetShip.getFacing();
                }
            } else {
                // Shield hits use the same radial estimate.
                renderer.dirOffset = Misc.getAngleInDegrees(point, targetShip.getLocation()) - 90.0f - targetShip.getFacing();
            }
            // These offsets are plain world-space differences from the target's location, while
            // the angles are stored relative to its facing.
            renderer.offset = Vector2f.sub(point, targetShip.getLocation(), null);
            renderer.projLocOffset = Vector2f.sub(projectile.getLocation(), targetShip.getLocation(), null);
            renderer.facingOffset = projectile.getFacing() - targetShip.getFacing();
            // The cast needs a missile projectile spec; the sprite drawn is that missile's own
            // hull sprite.
            String spriteName = ((MissileSpecAPI) wpn.getSpec().getProjectileSpec()).getHullSpec().getSpriteName();
            renderer.sprite = Global.getSettings().getSprite(spriteName);
            renderer.entity = targetShip;
            // From here on the engine calls advance and render until isExpired returns true.
            Global.getCombatEngine().addLayeredRenderingPlugin(renderer);
            Global.getCombatEngine().spawnExplosion(point, Misc.ZERO, VISUAL_EXP_COLOR, 350.0f, 2.0f);
        }
        // Asteroids have no bounds lookup and always use the radial surface estimate.
        if (target instanceof CombatAsteroidAPI asteroid) {
            Renderer renderer = new Renderer();
            renderer.offset = Vector2f.sub(point, asteroid.getLocation(), null);
            renderer.projLocOffset = Vector2f.sub(projectile.getLocation(), asteroid.getLocation(), null);
            renderer.facingOffset = projectile.getFacing() - asteroid.getFacing();
            renderer.dirOffset = Misc.getAngleInDegrees(point, asteroid.getLocation()) - 90.0f - asteroid.getFacing();
            String spriteName = ((MissileSpecAPI) wpn.getSpec().getProjectileSpec()).getHullSpec().getSpriteName();
            renderer.sprite = Global.getSettings().getSprite(spriteName);
            renderer.entity = asteroid;
            Global.getCombatEngine().addLayeredRenderingPlugin(renderer);
            Global.getCombatEngine().spawnExplosion(point, Misc.ZERO, VISUAL_EXP_COLOR, 350.0f, 2.0f);
        }
    }

    /**
     * Updates the bounds to the entity's current location and facing so the segments are in world
     * coordinates. It then returns the segment whose nearest point lies closest to source. Squared
     * distances avoid square roots. On ties the first segment found wins. Null is returned when
     * the entity has no bounds or segments.
     */
    public static SegmentAPI getNearestSegmentOnBounds(Vector2f source, CombatEntityAPI entity) {
        SegmentAPI closestSeg = null;
        float closestDistanceSquared = Float.MAX_VALUE;
        BoundsAPI bounds = entity.getExactBounds();
        if (bounds == null) {
            return null;
        }
        bounds.update(entity.getLocation(), entity.getFacing());
        if (bounds.getSegments() == null) {
            return null;
        }
        for (SegmentAPI segment : bounds.getSegments()) {
            Vector2f nearestPoint = MathUtils.getNearestPointOnLine(source, segment.getP1(), segment.getP2());
            float distanceSquared = MathUtils.getDistanceSquared(source, nearestPoint);
            if (distanceSquared < closestDistanceSquared) {
                closestSeg = segment;
                closestDistanceSquared = distanceSquared;
            }
        }
        return closestSeg;
    }

    /**
     * onHit sets all fields before the plugin is registered; render and advance read them without
     * null checks.
     */
    private static class Renderer extends BaseCombatLayeredRenderingPlugin {
        float elapsed;
        Vector2f offset;
        Vector2f projLocOffset;
        float facingOffset;
        CombatEntityAPI entity;

        float dirOffset;

        SpriteAPI sprite;

        @Override
        public void render(CombatEngineLayers layer, ViewportAPI viewport) {
            // The projectile's position at impact, carried along with the target.
            Vector2f point = Vector2f.add(projLocOffset, entity.getLocation(), null);
            double facing = Math.toRadians(facingOffset + entity.getFacing());
            // prog goes from 0 to 1 over the plugin's life. With height H, the quad's centre moves
            // forward by prog*H/2 while its length shrinks to (1-prog)*H. The front end therefore
            // stays fixed H/2 ahead of the point, and only the rear end moves in; at H 100 and
            // prog 0.5 the quad spans 0 to 50.
            float prog = elapsed / (sprite.getHeight() / DRILLING_SPEED);
            float remaining = sprite.getHeight() * (1.0f - prog);
            float cx = (float) (point.x - Math.cos(facing) * (remaining / 2.0f - sprite.getHeight() / 2.0f));
            float cy = (float) (point.y - Math.sin(facing) * (remaining / 2.0f - sprite.getHeight() / 2.0f));

            // Saving every attribute and the matrix keeps these blend, texture and transform
            // changes from leaking into the engine's other drawing; both are popped in reverse
            // order.
            GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
            GL11.glPushMatrix();

            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

            GL13.glActiveTexture(GL13.GL_TEXTURE0);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, sprite.getTextureId());

            GL11.glLoadIdentity();
            GL11.glTranslatef(cx, cy, 0.0f);
            GL11.glRotatef(facingOffset + entity.getFacing() - 90.0f, 0.0f, 0.0f, 1.0f); // pointing up
            GL11.glBegin(GL11.GL_QUADS);
            // how much of the texture to use
            float u, v, w, h;
            // The texture extents are cut by the same (1-prog) as the drawn height, so the sprite
            // is cropped rather than squashed.
            u = sprite.getTexWidth();
            v = sprite.getTexHeight() * (1.0f - prog);
            // render size
            w = sprite.getWidth();
            h = remaining;
            GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

            GL11.glTexCoord2f(0, 0);
            GL11.glVertex2f(-w / 2, -h / 2);
            GL11.glTexCoord2f(u, 0);
            GL11.glVertex2f(w / 2, -h / 2);
            GL11.glTexCoord2f(u, v);
            GL11.glVertex2f(w / 2, h / 2);
            GL11.glTexCoord2f(0, v);
            GL11.glVertex2f(-w / 2, h / 2);

            GL11.glEnd();
            GL11.glPopMatrix();
            GL11.glPopAttrib();
        }

        @Override
        public void advance(float amount) {
            // A fixed two sparks and two clouds per frame, so the debris density follows the frame
            // rate.
            elapsed += amount;
            for (int i = 0; i < 2; i++) {
                spawnSpark();
            }
            for (int i = 0; i < 2; i++) {
                spawnCloud();
            }
        }

        /**
         * Smoke is either dark grey with alpha 100 to 149 or light grey with alpha 80 to 119, at
         * even odds. It is 30 to 50 in size, grows 1.5 to 3.5 times and lasts 1.5 to 3 seconds.
         */
        private void spawnCloud() {
            Vector2f point = Vector2f.add(offset, entity.getLocation(), null);
            Color col = new Color(100, 100, 100, 100 + Misc.random.nextInt(50));
            float choice = Misc.random.nextFloat();
            if (choice > 0.5f) {
                col = new Color(200, 200, 200, 80 + Misc.random.nextInt(40));
            }
            float delta = getAngle();
            float r = (float) (Math.toRadians(delta));
            float speed = SPILLING_SPEED * Misc.random.nextFloat(0.2f, 0.4f);
            Vector2f vel = new Vector2f((float) Math.cos(r) * speed, (float) Math.sin(r) * speed);

            float size = 30f + Misc.random.nextFloat() * 20f;
            float endSizeMult = 1.5f + 2.0f * Misc.random.nextFloat();
            float duration = 1.5f + Misc.random.nextFloat() * 1.5f;
            if (Global.getCombatEngine() != null) {
                Global.getCombatEngine().addNebulaParticle(point, vel, size, endSizeMult, 0.2f, 0.5f, duration, col);
            }
        }

        /**
         * Sparks are orange or white at even odds; the sprite is rotated by delta + 90 so it lines
         * up with its travel.
         */
        private void spawnSpark() {
            Vector2f point = Vector2f.add(offset, entity.getLocation(), null);
            Color col = Color.ORANGE;
            float choice = Misc.random.nextFloat();
            if (choice > 0.5f) {
                col = Color.WHITE;
            }
            float delta = getAngle();
            float r = (float) (Math.toRadians(delta));
            float speed = SPILLING_SPEED * Misc.random.nextFloat(0.8f, 1.2f);
            Vector2f vel = new Vector2f((float) Math.cos(r) * speed, (float) Math.sin(r) * speed);

            SpriteEntity particle = SilentUtil.createParticle(point, vel, delta + 90.0f, 0.05f, 0, 0.5f, "graphics/fx/star.png", col);
            particle.setBaseSizePerTiles(3.0f + Misc.random.nextFloat() * 3.0f, 10.0f + Misc.random.nextFloat() * 4.0f);
            CombatRenderingManager.addEntity(particle);
        }

        /**
         * Takes the surface line's world angle and its opposite, both in 0 to 360, and orders them
         * so de_angle is the smaller one and angle equals de_angle + 180. It then draws a
         * direction on the same side of that line as the reverse of the projectile's facing.
         */
        private float getAngle() {
            float angle = Misc.normalizeAngle(dirOffset + entity.getFacing());
            float de_angle = Misc.normalizeAngle(angle + 180.0f);
            if (de_angle > angle) {
                float tmp = angle;
                angle = de_angle;
                de_angle = tmp;
            }
            float forward = facingOffset + entity.getFacing();
            float backward = Misc.normalizeAngle(forward + 180.0f);
            float delta = generate(backward, de_angle, angle);
            return delta;
        }

        /**
         * Draws res uniformly from the half-plane that starts at lowbound. If the sine signs show
         * that res lies on the other side of the line from base, it flips res by 180. Starting
         * with res equal to base forces at least one draw. Example: lowbound 0 and base 270 give
         * s1 = -1. A draw of 60 flips to 240, which is only 30 degrees from base and is redrawn. A
         * draw of 150 flips to 330, which is 60 degrees away and is kept.
         */
        private float generate(float base, float lowbound, float upbound) {
            float res = base;
            double s1 = Math.sin(Math.toRadians(base - lowbound));
            while (Math.abs(Misc.getAngleDiff(base, res)) < BLIND_ANGLE) {
                res = Misc.random.nextFloat(lowbound, lowbound + 180.0f);
                double s2 = Math.sin(Math.toRadians(res - lowbound));
                if (s1 * s2 < 0) {
                    res += 180.0f;
                }
            }
            return res;
        }

        @Override
        public boolean isExpired() {
            // Matches the moment prog reaches 1 in render.
            return elapsed > sprite.getHeight() / DRILLING_SPEED;
        }

        @Override
        public float getRenderRadius() {
            // A maximal radius means the plugin is never culled for distance.
            return Float.MAX_VALUE;
        }

        @Override
        public EnumSet<CombatEngineLayers> getActiveLayers() {
            // Drawn below the ships, so the sprite appears under the target's hull, as if sunk
            // into it.
            return EnumSet.of(CombatEngineLayers.BELOW_SHIPS_LAYER);
        }
    }
}
