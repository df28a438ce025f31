/*
 * Gives a ship a stacking overdrive. Each activation costs flux, adds one stack and restarts an
 * eight-second timer. While stacks remain, a per-frame listener raises speed, turning and flux
 * dissipation by a bonus that grows with the stack count. When the timer runs out, the ship
 * overloads for a time that scales with the stacks, and the stacks reset. apply adds stacks, the
 * first unapply call registers the per-frame advance, and a nested listener draws the spark burst
 * shown on each activation.
 */
package data.scripts.shipsystems;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.impl.combat.TemporalShellStats;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;
import com.fs.starfarer.api.util.Misc;

import data.scripts.util.SilentTimer;
import data.scripts.util.SilentUtil;
import data.scripts.util.visual.radial.SilentRadialEffectData;
import data.scripts.util.visual.radial.SilentRadialEffectManager;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.boxutil.manager.CombatRenderingManager;
import org.boxutil.units.standard.entity.SpriteEntity;
import org.lazywizard.lazylib.MathUtils;
import org.lwjgl.util.vector.Vector2f;

public class Silent_RiceNoodle extends BaseShipSystemScript {
    /**
     * K_FLUXCOST is the fraction of max flux charged per existing stack. BASE_BONUS is the percent
     * gained per doubling of stacks. OVERLOAD_TIME_PER_LVL is overload seconds per stack. DURATION
     * is the timer length in seconds.
     */
    public static final float K_FLUXCOST = 0.06F, BASE_BONUS = 20F, OVERLOAD_TIME_PER_LVL = 0.5F, DURATION = 8F;
    private static final Color COLOR = new Color(90, 165, 255, 155);
    /**
     * Restarted on every successful activation, so stacks last DURATION after the most recent
     * activation, not after the first.
     */
    public final SilentTimer timer = new SilentTimer(0, DURATION, 0);
    /**
     * Stack count. It only rises in apply and only returns to zero in advance, after a backfire.
     */
    public int level;
    /**
     * once allows a single stack per activation and is cleared in unapply; advanceOnce makes sure
     * the per-frame listener is registered only once.
     */
    private boolean once, advanceOnce;

    @Override
    public void apply(MutableShipStatsAPI stats, String id, ShipSystemStatsScript.State state, float effectLevel) {
        // The charge and stack happen during the ACTIVE state only; charge-up and charge-down
        // frames are ignored.
        if (state != ShipSystemStatsScript.State.ACTIVE) return;

        if (!once) {
            once = true;

            CombatEntityAPI entity = stats.getEntity();
            if (entity instanceof ShipAPI ship) {
                // Cost uses the stack count before it is incremented, so activating from zero
                // stacks is free. With 2 stacks and 10000 max flux, the third activation costs
                // 0.06 * 2 * 10000 = 1200 flux.
                float inc = getCurrCost(ship);
                // A positive cost needs level above zero, so when headroom is short the forced
                // expiry always meets the backfire condition on the next advance and overloads the
                // ship without adding a stack.
                if (ship.getMaxFlux() - ship.getCurrFlux() < inc) {//flux limit
                    timer.forceExpire();
                    return;
                }

                // Spark burst lasting 0.7 s with 8 as the star count; the listener removes itself
                // once its sparks are gone.
                ship.addListener(new SparkCloudPlugin(ship, 0.7F, 8));
                ship.getFluxTracker().increaseFlux(inc, false);
                // One-off listener that gives a short fading jitter on each activation and removes
                // itself after 0.5 s.
                ship.addListener(new AdvanceableListener() {
                    float elapsed;

                    @Override
                    public void advance(float amount) {
                        elapsed += amount;
                        if (elapsed > 0.5F) {
                            ship.removeListener(this);
                            return;
                        }
                        // Intensity falls linearly from 2 to 0 over the half second; for example,
                        // at 0.25 s it is 2 * (1 - 0.5) = 1.
                        ship.setJitterUnder(this, COLOR, 2F * (1F - (elapsed / 0.5F)), 3, ship.getCollisionRadius() * 0.15F);
                    }
                });

                // The timer is restarted before the stack is added, so the new stack gets the full
                // duration.
                timer.restart();
                level++;
            }
        }
    }

    @Override
    public void unapply(MutableShipStatsAPI stats, String id) {
        // Clearing once here lets the next ACTIVE phase add another stack.
        once = false;

        // The per-frame advance is only hooked up on the first unapply call. Stacks gained before
        // then are not timed or applied until it runs.
        if (!advanceOnce) {
            advanceOnce = true;

            CombatEntityAPI entity = stats.getEntity();
            if (entity instanceof ShipAPI ship) {
                // This listener is never removed, so advance runs every frame from then on, even
                // while level is zero.
                ship.addListener((AdvanceableListener) amount -> advance(amount, ship));
            }
        }
    }

    /**
     * Runs each frame. It ticks the timer, triggers the backfire on expiry, and then either clears
     * the stat modifiers or refreshes them for the current stack count.
     */
    public void advance(float amount, ShipAPI ship) {
        String id = "Silent_RiceNoodle";
        timer.advance(amount);
        // Backfire only when stacks exist, so an expired timer with zero stacks does nothing.
        if ((level != 0) && timer.isExpired()) {
            backfire(ship);
            level = 0;
        }

        // With no stacks, every modifier under this id is removed, and the method returns before
        // getEffect, which would compute log(0) here.
        if (level == 0) {
            ship.getMutableStats().getMaxSpeed().unmodify(id);
            ship.getMutableStats().getMaxTurnRate().unmodify(id);
            ship.getMutableStats().getAcceleration().unmodify(id);
            ship.getMutableStats().getDeceleration().unmodify(id);
            ship.getMutableStats().getTurnAcceleration().unmodify(id);
            ship.getMutableStats().getFluxDissipation().unmodify(id);

            return;
        } else {
            // Warning jitter in the second half of the timer. Progress above 0.5 is mapped onto a
            // rising intensity; for example, 0.75 gives (0.75 - 0.5) / 0.5 = 0.5.
            if (timer.getProgress() > 0.5F) ship.setJitterUnder(
                    this,
                    Color.MAGENTA,
                    (timer.getProgress() - 0.5F) / 0.5F, 5, ship.getCollisionRadius() * 0.24f);
        }

        // Reapplying under the same id each frame replaces the previous value, so the bonus
        // follows the stack count without building up.
        float effect = getEffect();
        ship.getMutableStats().getMaxSpeed().modifyPercent(id, effect);
        ship.getMutableStats().getMaxTurnRate().modifyPercent(id, effect);
        ship.getMutableStats().getAcceleration().modifyPercent(id, effect);
        ship.getMutableStats().getDeceleration().modifyPercent(id, effect);
        ship.getMutableStats().getTurnAcceleration().modifyPercent(id, effect);
        ship.getMutableStats().getFluxDissipation().modifyPercent(id, effect);

        // The player readout shows 8 s minus timer.elapsed, rounded to tenths. For example, an
        // elapsed time of 2.34 gives round(80 - 23.4) = 57, shown as 5.7 s.
        if (ship == Global.getCombatEngine().getPlayerShip())
            Global.getCombatEngine().maintainStatusForPlayerShip(
                    this,
                    "",
                    "心动过速",
                    Math.round(80f - timer.elapsed * 10) / 10f + " s (层数 " + level + ", 增益 " + Math.round(getEffect() * 10) / 10f + "% )",
                    true
            );
    }

    /**
     * Bonus is 20 times log2(2 * level): 1 stack gives 20%, 2 give 40%, 4 give 60%, so each
     * doubling of stacks adds another 20%.
     */
    private float getEffect() {//20 * log2(level * 2)
        return (float) (Math.log(level * 2) / Math.log(2) * BASE_BONUS);
    }

    /**
     * Overload length is level times 0.5 s, so 3 stacks mean 1.5 s. A radial ring at 1.5 times the
     * collision radius and a sound go with it.
     */
    private void backfire(ShipAPI ship) {
        ship.getFluxTracker().beginOverloadWithTotalBaseDuration(level * OVERLOAD_TIME_PER_LVL);

        int arcId = Global.getSettings().getSprite("fx", "Silent_EMPArcFX").getTextureId();
        SilentRadialEffectData arcData = SilentRadialEffectData.circle(ship::getLocation, ship.getCollisionRadius() * 1.5F, 2F, COLOR);
        arcData.timer.reset(0, 0.05F, 0.2F);
        SilentRadialEffectManager.add(ship.getId() + "Silent_RiceNoodle", arcId, arcData);

        Global.getSoundPlayer().playSound("shield_burnout", 1.0F, 1.0F, ship.getLocation(), ship.getVelocity());
    }

    public float getCurrCost(ShipAPI ship) {
        return K_FLUXCOST * level * ship.getMaxFlux();
    }

    /**
     * Per-ship listener that spawns sparks on a ring around the ship for a fixed emitter time. It
     * moves, recolours and scales each spark itself, and sheds trail particles from them.
     */
    private static class SparkCloudPlugin implements AdvanceableListener {
        private final ShipAPI ship;
        private final List<SpriteEntity> particles = new ArrayList<>();
        /**
         * duration is the per-instance emitter lifetime.
         */
        private final float duration, spawnInterval;
        private float elapsedSpawn = 0;
        private float emitterAge = 0;

        public SparkCloudPlugin(ShipAPI ship, float duration, int starCnt) {
            this.ship = ship;
            this.duration = duration;
            // With 0.7 s and 8 stars the interval is 0.7 / 8 / 2 = 0.04375 s, about 16 sparks over
            // the emitter's life.
            this.spawnInterval = duration / starCnt / 2f;
        }

        @Override
        public void advance(float amount) {
            // Returning while paused freezes spawning, movement and spark timers together.
            if (Global.getCombatEngine().isPaused()) return;

            emitterAge += amount;
            if (emitterAge < duration) {
                elapsedSpawn += amount;
                // The loop catches up on long frames. A 0.1 s frame spawns two sparks and carries
                // 0.0125 s forward.
                while (elapsedSpawn >= spawnInterval) {
                    elapsedSpawn -= spawnInterval;

                    float angle = (float) (Math.random() * Math.PI * 2);
                    // Sparks start at 0.75 times the collision radius, on a random angle, and fly
                    // outward along that same angle at 400 to 600 units per second.
                    float length = ship.getCollisionRadius() * 0.75f;

                    Vector2f loc = new Vector2f(
                            ship.getLocation().x + ((float) Math.cos(angle) * length),
                            ship.getLocation().y + ((float) Math.sin(angle) * length));

                    float speed = 400f + 200f * Misc.random.nextFloat();
                    Vector2f vel = new Vector2f(
                            ((float) Math.cos(angle) * speed),
                            ((float) Math.sin(angle) * speed));

                    Color col = Color.ORANGE;
                    float choice = Misc.random.nextFloat();
                    // Even odds of orange or a brightened jitter colour. data.next is always
                    // orange, so orange sparks keep their colour.
                    if (choice > 0.5) col = TemporalShellStats.JITTER_UNDER_COLOR.brighter();

                    SpriteEntity particle = SilentUtil.createParticle(
                            loc,
                            (float) Math.toDegrees(angle),
                            0.1f, 0.2f, 0.4f,
                            "graphics/fx/star.png",
                            col);

                    float size = 6f + 4f * Misc.random.nextFloat();
                    particle.setBaseSizePerTiles(size, size);
                    particle.getMaterialData().setColorAlpha(0.6f);

                    // Per-spark state rides on the entity's custom data and is cast back in the
                    // update loop below.
                    SparkData data = new SparkData();
                    data.loc = loc;
                    data.vel = vel;
                    data.facing = (float) Math.toDegrees(angle);
                    data.timer = new SilentTimer(0.1f, 0.2f, 0.4f);
                    data.ori = col;
                    data.next = Color.ORANGE;
                    particle.setCustomData(data);

                    particles.add(particle);
                    CombatRenderingManager.addEntity(particle);
                }
            }

            // Finished sparks are dropped from the list. Live sparks are moved by hand using their
            // stored velocity and pushed to the renderer.
            Iterator<SpriteEntity> iter = particles.iterator();
            while (iter.hasNext()) {
                SpriteEntity p = iter.next();

                if (p.isGlobalTimerOver()) {
                    iter.remove();
                } else {
                    SparkData data = (SparkData) p.getCustomData();
                    data.loc.x += data.vel.x * amount;
                    data.loc.y += data.vel.y * amount;

                    data.timer.advance(amount);
                    // Trails only during the first 60% of a spark's life, on frames where elapsed
                    // falls within the first tenth of a 0.01 s step, so emission is sparse and
                    // depends on frame timing.
                    if (data.timer.getProgress() < 0.6f && Math.abs(data.timer.elapsed / 0.01F - Math.floor(data.timer.elapsed / 0.01F)) < 0.1f) {
                        // Trail direction is 150 to 210 degrees off the spark's facing, roughly
                        // backwards, with the spark's own velocity added.
                        float facing = data.facing + 150 + 60f * Misc.random.nextFloat();
                        float speed = 400f + 100f * Misc.random.nextFloat();
                        Vector2f vel = new Vector2f(
                                ((float) Math.cos(Math.toRadians(facing)) * speed + data.vel.x),
                                ((float) Math.sin(Math.toRadians(facing)) * speed + data.vel.y));

                        SpriteEntity particle = SilentUtil.createParticle(
                                data.loc,
                                vel,
                                facing,
                                0.1f, 0, 0.5f,
                                "graphics/fx/star.png",
                                Color.ORANGE);
                        particle.setBaseSizePerTiles(6, 6);
                        particle.getMaterialData().setColorAlpha(0.7f);

                        CombatRenderingManager.addEntity(particle);
                    }

                    // Scale grows from 1 to 2 as the spark's timer progresses.
                    p.setStateVanilla(data.loc, data.facing, new Vector2f(1f + data.timer.getProgress(), 1f + data.timer.getProgress()));
                    // Progress is multiplied by 1.5 and clamped, so the colour reaches data.next
                    // at two thirds of the spark's life.
                    p.getMaterialData().setColor(Misc.interpolateColor(data.ori, data.next, MathUtils.clamp(data.timer.getProgress() * 1.5f, 0, 1)));
                    p.setInstanceDataRefreshAllFromCurrentIndex();
                    p.submitInstance();
                }
            }

            // The listener only removes itself after the emitter time has passed and every tracked
            // spark has finished.
            if ((emitterAge >= duration) && particles.isEmpty()) ship.removeListener(this);
        }

        /**
         * Mutable per-spark state. loc and vel are moved each frame, and ori and next are the
         * colour endpoints.
         */
        private static class SparkData {
            Vector2f loc;
            Vector2f vel;
            float facing;
            SilentTimer timer;
            Color ori;
            Color next;
        }
    }
}
