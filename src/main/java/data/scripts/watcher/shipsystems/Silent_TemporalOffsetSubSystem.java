/*
 * A MagicLib subsystem that, on activation, slides the ship along its current velocity and then
 * briefly speeds up its time flow. onActivate fixes the distance and time multiplier from flux
 * level, then hands off to a listener that moves the ship over 0.3 seconds. When the move ends,
 * that listener restores the ship's motion and replaces itself with a second listener, which eases
 * the time multiplier back to 1 over 2 seconds. shouldActivateAI decides AI use from the
 * SilentWatcherData state, hull, flux and speed, using three helper scans over all ships in the
 * combat engine.
 */
package data.scripts.watcher.shipsystems;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.impl.combat.PhaseCloakStats;
import com.fs.starfarer.api.util.Misc;

import data.scripts.util.SilentUtil;
import data.scripts.watcher.SilentWatcherData;
import data.scripts.watcher.SilentWatcherState;
import data.scripts.watcher.SilentWatcherStats;

import java.awt.Color;

import org.boxutil.manager.CombatRenderingManager;
import org.boxutil.units.standard.entity.FlareEntity;
import org.lazywizard.lazylib.MathUtils;
import org.lazywizard.lazylib.VectorUtils;
import org.lazywizard.lazylib.combat.entities.SimpleEntity;
import org.lwjgl.input.Keyboard;
import org.lwjgl.util.vector.Vector2f;
import org.magiclib.subsystems.MagicSubsystem;

/**
 * 时序偏流系统 - 沿速度方向瞬移，随后短暂提升自身时间流速
 */
public class Silent_TemporalOffsetSubSystem extends MagicSubsystem {

    private static final String MOD_KEY = "silent_temp_offset";
    private static final float MAX_ENHANCEMENT_FLUX_THRESHOLD = 0.8f;
    public static final float MAX_ENHANCEMENT = 0.6f;
    private static final int ARC_CNT = 6;
    private static final float ARC_RADIUS_FRAC = 2f;
    private static final float ARC_THICKNESS = 8f;
    private static final float FLARE_W = 400f;
    private static final float FLARE_H = 40f;
    private static final float FLARE_FULL = 0.4f;
    private static final float FLARE_OUT = 0.2f;
    private static final Color FIRST_TRAIL_COLOR = Color.WHITE;
    private static final float FIRST_TRAIL_ALPHA = 0.8f;
    private static final float FIRST_AFTER_TRAIL_ALPHA = 1f;
    private static final int FIRST_TRAIL_CNT = 20;
    private static final float FIRST_TRAIL_INTERVAL = 0f;
    private static final float FIRST_TRAIL_PARTICLE_DUR = 0.25F;
    private static final Color SECOND_TRAIL_COLOR = Color.WHITE;
    private static final float SECOND_TRAIL_ALPHA = 0.6f;
    private static final float SECOND_AFTER_TRAIL_ALPHA = 1f;
    private static final int SECOND_TRAIL_CNT = 20;
    private static final float SECOND_TRAIL_INTERVAL = 0.05f;
    private static final float SECOND_TRAIL_PARTICLE_DUR = 1F;
    public static final float BASE_SHIFTING_DIST = 300f;
    private static final float SHIFTING_DURATION = 0.3f;
    public static final float BASE_TIME_MULT = 3f;
    private static final float TIME_MULT_DURATION = 2f;
    private static final Color ABOVE_JITTER_COLOR = Color.WHITE;
    private static final float ABOVE_JITTER_RANGE = 10f;
    private static final float ABOVE_JITTER_EXTRA_RANGE = 25f;
    private static final float BELOW_JITTER_RANGE = 50f;
    private static final float BELOW_JITTER_EXTRA_RANGE = 100f;
    public static final String NAME = "时序偏流";
    private static final int KEYBINDING = Keyboard.KEY_LMENU;
    private static final float CD = 0.5f;
    private static final int CHARGE = 2;
    private static final float REGEN = 5f;
    /**
     * One shared entity at the origin, passed to every EMP arc as both source and target anchor;
     * the arc endpoints come from explicit points instead.
     */
    private static final CombatEntityAPI ANCHOR = new SimpleEntity(Misc.ZERO);

    public Silent_TemporalOffsetSubSystem(ShipAPI ship) {
        super(ship);
    }

    @Override
    public void onActivate() {
        final Vector2f vel = new Vector2f(ship.getVelocity());
        final Vector2f loc = new Vector2f(ship.getLocation());
        float fluxLv = ship.getFluxLevel();
        final float facing = ship.getFacing();
        final float angle = Misc.getAngleInDegrees(vel);
        final float angularV = ship.getAngularVelocity();

        if (fluxLv > MAX_ENHANCEMENT_FLUX_THRESHOLD) fluxLv = MAX_ENHANCEMENT_FLUX_THRESHOLD;
        // Flux is capped at 0.8 so enh scales linearly from 0 to 0.6, for example flux 0.4 gives
        // enh 0.3, dist 390 and tMult 3.9, while flux 0.8 or higher gives dist 480 and tMult 4.8.
        final float enh = (MAX_ENHANCEMENT * fluxLv) / MAX_ENHANCEMENT_FLUX_THRESHOLD;

        final float dist = BASE_SHIFTING_DIST * (1f + enh);
        final float tMult = BASE_TIME_MULT * (1f + enh);

        // The destination lies dist units from the activation point along the velocity's heading,
        // fixed once here; later movement does not change it.
        final Vector2f target = new Vector2f(loc.x + dist * (float) Math.cos(Math.toRadians(angle)), loc.y + dist * (float) Math.sin(Math.toRadians(angle)));
        
        SilentWatcherData data = SilentWatcherStats.getData(ship);
        Color color = SilentWatcherStats.getColor(data);
        String name = ship.getHullSpec().getSpriteName();
        
        SilentUtil.applyAfterImage(name, ship, FIRST_TRAIL_COLOR, FIRST_TRAIL_CNT, FIRST_TRAIL_INTERVAL, FIRST_TRAIL_PARTICLE_DUR, FIRST_TRAIL_ALPHA, SHIFTING_DURATION);
        SilentUtil.applyAfterImage(name, ship, color, FIRST_TRAIL_CNT, 0.02f, FIRST_TRAIL_PARTICLE_DUR, FIRST_AFTER_TRAIL_ALPHA, SHIFTING_DURATION);
        spawnFlare(color, facing + 45f);
        spawnFlare(color, facing + 135f);
        spawnBunchOfArcs(color);
        Global.getSoundPlayer().playSound("tachyon_lance_emp_impact", 0.75f, 2.1f, ship.getLocation(), ship.getVelocity());
        // The ship is faded with the phase-cloak alpha and frozen in linear and angular motion so
        // that engine movement does not fight the per-frame location writes below; everything is
        // restored when the slide ends.
        ship.setExtraAlphaMult2(PhaseCloakStats.SHIP_ALPHA_MULT);
        ship.getVelocity().set(Misc.ZERO);
        ship.setAngularVelocity(0f);
        // Slide listener, added once per activation and removed by itself after SHIFTING_DURATION;
        // loc, target, vel, facing and angularV are the values captured at activation.
        ship.addListener(new AdvanceableListener() {
            float elapsed = 0f;

            @Override
            public void advance(float amount) {
                elapsed += amount;
                // Command blocks last one frame only, so they must be reissued every advance call
                // for the whole slide.
                ship.blockCommandForOneFrame(ShipCommand.ACCELERATE);
                ship.blockCommandForOneFrame(ShipCommand.ACCELERATE_BACKWARDS);
                ship.blockCommandForOneFrame(ShipCommand.TOGGLE_SHIELD_OR_PHASE_CLOAK);
                ship.blockCommandForOneFrame(ShipCommand.TURN_LEFT);
                ship.blockCommandForOneFrame(ShipCommand.TURN_RIGHT);
                ship.blockCommandForOneFrame(ShipCommand.FIRE);

                final float t = Math.min(elapsed / SHIFTING_DURATION, 1f);
                // A sixth-power curve keeps the ship near its start for most of the slide and then
                // snaps it to the target, for example t 0.5 gives frac of about 0.016, while t 1
                // (held there on the frame that passes 0.3 seconds) gives the full distance.
                float frac = (float) Math.pow(t, 6f);
                ship.getLocation().set(Misc.interpolateVector(loc, target, frac));
                Global.getSoundPlayer().applyLowPassFilter(0.5f, 0.85f);

                // Until the duration has elapsed each frame only moves the ship; the restoring and
                // hand-off code below runs once, on the first frame at or past 0.3 seconds.
                if (elapsed < SHIFTING_DURATION) return;
                // The colour is read again from data at this moment, so the second trails, arcs
                // and jitter use the colour current at the end of the slide.
                Color lateColor = SilentWatcherStats.getColor(data);
                SilentUtil.applyAfterImage(name, ship, SECOND_TRAIL_COLOR, SECOND_TRAIL_CNT, SECOND_TRAIL_INTERVAL, SECOND_TRAIL_PARTICLE_DUR, SECOND_TRAIL_ALPHA, TIME_MULT_DURATION);
                SilentUtil.applyAfterImage(name, ship, lateColor, SECOND_TRAIL_CNT, SECOND_TRAIL_INTERVAL*2, SECOND_TRAIL_PARTICLE_DUR, SECOND_AFTER_TRAIL_ALPHA, TIME_MULT_DURATION);
                spawnBunchOfArcs(lateColor);
                Global.getSoundPlayer().playSound("tachyon_lance_emp_impact", 1.2f, 2.5f, ship.getLocation(), ship.getVelocity());
                // Velocity, facing and angular velocity return to their values at activation, so
                // the ship leaves the slide moving exactly as it entered it.
                ship.getVelocity().set(vel);
                ship.setFacing(facing);
                ship.setAngularVelocity(angularV);
                ship.setExtraAlphaMult2(1f);
                ship.removeListener(this);
                // Time-flow listener, started only after the slide finishes; it captures tMult and
                // lateColor and removes itself after TIME_MULT_DURATION.
                ship.addListener(new AdvanceableListener() {
                    float elapsed = 0f;

                    @Override
                    public void advance(float amount) {
                        MutableStat stat = ship.getMutableStats().getTimeMult();
                        elapsed += amount;
                        float t = elapsed / TIME_MULT_DURATION;
                        float frac = (float) Math.pow(1f - t, 3f);
                        // A cubic ease-out from tMult down to 1, for example with tMult 3 the
                        // multiplier is 3 at t 0, 1.25 at t 0.5 and 1 at t 1.
                        float finMult = 1f + frac * (tMult - 1f);
                        stat.modifyMult(MOD_KEY, finMult);
                        if (Global.getCombatEngine().getPlayerShip() == ship)
                            Global.getCombatEngine().getTimeMult().modifyMult(MOD_KEY, 1f / finMult);

                        // The listener itself is the jitter source key. Under-jitter intensity is
                        // min(0.8 + 2·frac, 1 − t), which is 1 at the start and 0.5 at t 0.5, and
                        // its range shrinks from 150 to 50; the over-jitter fades from 0.5 to 0
                        // while its range shrinks from 35 to 10.
                        ship.setJitterUnder(this, lateColor, Math.min(0.8f + (frac * 2f), 1f - t), 5, BELOW_JITTER_EXTRA_RANGE * frac + BELOW_JITTER_RANGE);
                        ship.setJitter(this, ABOVE_JITTER_COLOR, (float) (0.5f * (1 - Math.pow(t, 2))), 3, ABOVE_JITTER_EXTRA_RANGE * frac + ABOVE_JITTER_RANGE);
                        if (elapsed < TIME_MULT_DURATION) return;
                        // Both modifiers share MOD_KEY, so unmodify clears them whether or not the
                        // global one was ever applied.
                        Global.getCombatEngine().getTimeMult().unmodify(MOD_KEY);
                        stat.unmodify(MOD_KEY);
                        ship.removeListener(this);
                    }
                });
            }
        });
    }

    /**
     * Draws visual-only EMP arcs, one per 60-degree sector at a random angle inside it, each
     * starting at twice the collision radius from the ship and running to the ship's centre.
     */
    private void spawnBunchOfArcs(Color color) {
        float frag = 360f / ARC_CNT;
        for (int i = 0; i < ARC_CNT; i++) {
            final float theta = (float) (frag * i + (Math.random() * frag));
            final Vector2f p = Vector2f.add(VectorUtils.rotate(new Vector2f(0, ARC_RADIUS_FRAC * ship.getCollisionRadius()), theta), ship.getLocation(), null);
            Global.getCombatEngine().spawnEmpArcVisual(p, ANCHOR, ship.getLocation(), ANCHOR, ARC_THICKNESS, color, Color.WHITE);
        }
    }

    /**
     * Builds one additive flare centred on the ship at the given angle and hands ownership to
     * CombatRenderingManager; onActivate calls it at facing + 45 and + 135, so the two flares
     * cross at right angles.
     */
    private void spawnFlare(Color color, float angle) {
        FlareEntity flare = new FlareEntity();
        flare.setSize(FLARE_W, FLARE_H);
        flare.setStateVanilla(ship.getLocation(), angle);
        flare.setCoreColor(Color.WHITE);
        flare.setFringeColor(color);
        flare.setGlobalTimer(0f, FLARE_FULL, FLARE_OUT);
        flare.setCoreAlpha(1f);
        flare.setFringeAlpha(1f);
        flare.setFlick(true);
        flare.autoAspect();
        flare.setSmoothDisc();
        flare.setGlowPower(0.7f);
        flare.setNoisePower(0.2f);
        flare.setGlobalAlpha(0.8f);
        flare.setLayer(CombatEngineLayers.ABOVE_SHIPS_AND_MISSILES_LAYER);
        flare.setAdditiveBlend();
        CombatRenderingManager.addEntity(flare);
    }

    @Override
    protected int getMaxCharges() {
        return CHARGE;
    }

    @Override
    public float getBaseChargeRechargeDuration() {
        return REGEN;
    }

    /**
     * With zero active time the subsystem itself ends at once; the slide and time effects run on
     * their own in the listeners added by onActivate.
     */
    @Override
    public float getBaseActiveDuration() {
        return 0f;
    }

    @Override
    public float getBaseCooldownDuration() {
        return CD;
    }

    /**
     * Rejects use in the DIVINITY and WRATH states and below speed 20, since the slide follows
     * velocity. The checks then run in a fixed order: in CALM, first an escape when hull is under
     * 0.3 or flux over 0.7, then a charge whose choice depends on damage absorbed versus the
     * threshold; in NONE, an escape only when hull is under 0.2 and flux over 0.8.
     */
    @Override
    public boolean shouldActivateAI(float amount) {
        if (!canActivate()) {
            return false;
        }

        SilentWatcherData data = SilentWatcherStats.getData(ship);
        // Ships without watcher data never trigger the AI.
        if (data == null) return false;

        SilentWatcherState currentState = data.getState();
        float hullLevel = ship.getHullLevel();
        float fluxLevel = ship.getFluxLevel();
        float damageAbsorbed = data.dmgAbsorbed;// 伤害吸收值
        float divinityThreshold = SilentWatcherStats.getDamAbsorptionThreShold(ship);
        Vector2f velocity = ship.getVelocity();
        float speed = velocity.length();

        // 检查是否可以使用时序偏流
        // 在神灭状态不可用
        if (currentState == SilentWatcherState.DIVINITY) {
            return false;
        }

        // 在天怒状态不可用
        if (currentState == SilentWatcherState.WRATH) {
            return false;
        }

        // 漂移速度太慢时不可用（需要先加速）
        if (speed < 20f) {
            return false;
        }

        // 安定状态下的自动使用逻辑
        if (currentState == SilentWatcherState.CALM) {
            // 低血量或高幅能时紧急拉开距离
            if (hullLevel < 0.3f || fluxLevel > 0.7f) {
                ShipAPI threat = findNearestThreat();
                if (threat != null) {
                    float distance = MathUtils.getDistance(ship, threat);

                    // The escape fires only when a threat facing this ship is within 800 units and
                    // the ship is already moving away, so the slide carries it farther off.
                    if (distance < 800f && isMovingAwayFrom(velocity, threat.getLocation())) {
                        return true;
                    }
                }
            }

            // 吸收伤害值足够时，向速度方向上较弱的目标冲刺
            if (damageAbsorbed >= divinityThreshold) {
                ShipAPI targetInDirection = findTargetForDivinity(velocity);
                // The ship target is set to the scan result even when it is null, which replaces
                // any earlier target on every call that reaches this branch.
                ship.setShipTarget(targetInDirection);
                if (targetInDirection != null) {
                    return true;
                }
            }
            // 吸收伤害值不足且幅能较低时，向速度方向的目标冲刺
            if (damageAbsorbed < divinityThreshold) {
                ShipAPI target = findTargetInDirection(velocity);
                if (target != null) {
                    float distance = MathUtils.getDistance(ship, target);
                    if (distance < 1000f && fluxLevel < 0.6f) {
                        return true;
                    }
                }
            }
        }

        // 无状态时的紧急使用
        if (currentState == SilentWatcherState.NONE) {
            // 低血量且高幅能时紧急拉开距离
            if (hullLevel < 0.2f && fluxLevel > 0.8f) {
                ShipAPI threat = findNearestThreat();
                if (threat != null) {
                    float distance = MathUtils.getDistance(ship, threat);
                    if (distance < 600f && isMovingAwayFrom(velocity, threat.getLocation())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 检查是否在远离威胁
     */
    private boolean isMovingAwayFrom(Vector2f velocity, Vector2f threatLocation) {
        // Speeds below 10 never count as retreating; otherwise the angle between the heading to
        // the threat and the velocity's heading decides, and anything beyond 90 degrees counts as
        // moving away.
        if (velocity.length() < 10f) return false;

        Vector2f toThreat = Vector2f.sub(threatLocation, ship.getLocation(), null);
        float angle = MathUtils.getShortestRotation(VectorUtils.getFacing(toThreat), VectorUtils.getFacing(velocity));

        // 如果速度方向与威胁方向夹角大于90度，说明在远离
        return Math.abs(angle) > 90f;
    }

    /**
     * 为神灭在当前速度方向附近查找较弱的目标
     */
    private ShipAPI findTargetForDivinity(Vector2f velocity) {
        // A zero velocity has no heading, so no target is chosen.
        if (velocity.length()==0f) return null;
        float velocityAngle = VectorUtils.getFacing(velocity);
        ShipAPI bestTarget = null;
        float bestScore = 0f;
        for (ShipAPI enemy : Global.getCombatEngine().getShips()) {
            if (enemy.getOwner() == ship.getOwner() ||
                    enemy.isHulk() || !enemy.isAlive() || enemy.isFighter()||(enemy.getHitpoints()+enemy.getMaxFlux()-enemy.getCurrFlux())>20000) {
                continue;
            }
            // 计算目标角度是否在当前速度方向附近
            Vector2f toEnemy = Vector2f.sub(enemy.getLocation(), ship.getLocation(), null);
            float angleToEnemy = VectorUtils.getFacing(toEnemy);
            float angleDiff = Math.abs(MathUtils.getShortestRotation(velocityAngle, angleToEnemy));
            if (angleDiff > 45f) {
                continue;
            }
            // 检查距离
            float distance = MathUtils.getDistance(ship, enemy);
            if (distance > 1200f) {
                continue;
            }
            // 计算综合评分，优先选择没那么厚的
            float score = (100f - angleDiff); // 角度因素
            // Scores are always at least 55 here, so any enemy within 45 degrees and 1200 units
            // beats the initial zero score; for example an offset of 10 degrees and hull 0.4 gives
            // 90 + 30 = 120.
            score += (1f-enemy.getHullLevel()) * 50f; // 血量因素，血越少越好
            if (score > bestScore) {
                bestScore = score;
                bestTarget = enemy;
            }
        }
        return bestTarget;
    }

    /**
     * 在当前速度方向附近找最佳目标
     */
    private ShipAPI findTargetInDirection(Vector2f velocity) {
        if (velocity.length() < 10f) return null;

        float velocityAngle = VectorUtils.getFacing(velocity);

        ShipAPI bestTarget = null;
        float bestScore = 0f;

        for (ShipAPI enemy : Global.getCombatEngine().getShips()) {
            if (enemy.getOwner() == ship.getOwner() ||
                    enemy.isHulk() || !enemy.isAlive() || enemy.isFighter()) {
                continue;
            }

            // 计算目标角度
            Vector2f toEnemy = Vector2f.sub(enemy.getLocation(), ship.getLocation(), null);
            float angleToEnemy = VectorUtils.getFacing(toEnemy);

            // 计算与速度方向的角度差
            float angleDiff = Math.abs(MathUtils.getShortestRotation(velocityAngle, angleToEnemy));

            if (angleDiff > 60f) {
                continue;
            }

            // 检查距离
            float distance = MathUtils.getDistance(ship, enemy);
            // Enemies closer than 200 or farther than 2000 units are skipped, as well as any more
            // than 60 degrees off the velocity heading.
            if (distance > 2000f || distance < 200f) {
                continue;
            }

            // 计算综合评分
            float score = (100f - angleDiff * 1.5f); // 角度因素

            if (distance > 400f && distance < 1200f) {
                // The distance bonus peaks at 50 at 800 units and drops to 30 at 400 or 1200. For
                // example, an offset of 20 degrees at 600 units with hull 0.5 and flux 0.5 scores
                // 70 + 40 + 40 + 10 = 160.
                score += 50f - Math.abs(800f - distance) / 20f; // 距离因素
            }

            float hullLevel = enemy.getHullLevel();
            if (hullLevel < 0.7f) {
                score += 40f; // 血量因素
            }

            score += enemy.getFluxLevel() * 20f; // 高幅能目标加分

            if (score > bestScore) {
                bestScore = score;
                bestTarget = enemy;
            }
        }

        return bestTarget;
    }


    /**
     * 查找最近的威胁
     */
    private ShipAPI findNearestThreat() {
        ShipAPI nearest = null;
        float minDistance = Float.MAX_VALUE;

        for (ShipAPI enemy : Global.getCombatEngine().getShips()) {
            if (enemy.getOwner() == ship.getOwner() ||
                    enemy.isHulk() || !enemy.isAlive() || enemy.isFighter()) {
                continue;
            }

            // 判断敌人是否朝向本船
            float angleToUs = VectorUtils.getAngle(enemy.getLocation(), ship.getLocation());
            // The threat test compares the enemy's facing with the direction from the enemy to
            // this ship, so only enemies pointed within 45 degrees of this ship count, and the
            // closest of these is returned.
            float angleDiff = Math.abs(MathUtils.getShortestRotation(enemy.getFacing(), angleToUs));

            if (angleDiff > 45f) {
                continue; // 未朝向本船
            }

            float distance = MathUtils.getDistance(ship, enemy);
            if (distance < minDistance) {
                minDistance = distance;
                nearest = enemy;
            }
        }

        return nearest;
    }

    @Override
    public String getKey() {
        // Keyboard.getKeyName converts the stored LWJGL key code into the name that is shown for
        // the binding.
        return Keyboard.getKeyName(KEYBINDING);
    }

    @Override
    public String getDisplayText() {
        return NAME;
    }

    @Override
    public boolean requiresTarget() {
        return false;
    }
}
