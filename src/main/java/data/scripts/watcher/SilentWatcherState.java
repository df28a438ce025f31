/*
 * Drives a ship through four states. Each state's transferIn fades out the ship's current radial
 * waves and starts a two-second engine color fade; the combat states also add new waves, and
 * transferOut cleans up. CALM repairs armor and hull and shows how much damage has been absorbed.
 * DIVINITY adds an aurora and an engine-wide listener, and on leaving damages its own ship heavily
 * unless that ship has landed a killing blow in the meantime. The order of the hooks comes from
 * SilentWatcherData.transferTo.
 */
package data.scripts.watcher;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.combat.listeners.HullDamageAboutToBeTakenListener;
import com.fs.starfarer.api.util.Misc;

import data.scripts.kernel.api.state.SilentStateLogic;
import data.scripts.util.SilentUtil;
import data.scripts.util.visual.SilentAuroraEffectRenderer;
import data.scripts.util.visual.radial.SilentRadialEffectData;
import data.scripts.util.visual.radial.SilentRadialEffectManager;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.lwjgl.util.vector.Vector2f;

/**
 * The enum constants are the states; the shared helpers are static and are called from the
 * transferIn hooks.
 */
public enum SilentWatcherState implements SilentStateLogic<SilentWatcherState, SilentWatcherData> {

    /**
     * 愤怒，吸收
     */
    WRATH {
        @Override
        public void transferIn(SilentWatcherState from, SilentWatcherData data) {
            var source = data.source;
            // Fades out whatever radial effects the previous state left before new ones are added.
            disableCurrEffects(source);
            engineFade(source, WRATH);

            // The absorb set is given the ship's location supplier, so the effects can read where
            // the ship currently is.
            addRadialEffects(
                    buildAbsorbEffects(
                            source::getLocation,
                            source.getCollisionRadius(),
                            SilentWatcherStats.WRATH_EFFECT_COLOR
                    ),
                    source
            );
        }

        @Override
        public void transferOut(SilentWatcherState to, SilentWatcherData data) {
            // WRATH's own waves are faded out as the ship leaves it.
            disableCurrEffects(data.source);
        }
    },
    /**
     * 平静，回复装甲与船体
     */
    CALM {
        @Override
        public void transferIn(SilentWatcherState from, SilentWatcherData data) {
            var source = data.source;
            disableCurrEffects(source);
            engineFade(source, CALM);

            addRadialEffects(
                    buildReleaseEffects(
                            source::getLocation,
                            source.getCollisionRadius(),
                            SilentWatcherStats.CALM_EFFECT_COLOR
                    ),
                    source
            );
        }

        @Override
        public void advance(SilentWatcherData data, float amount) {
            // The repair lambdas return 20 and 100 times the frame time, so a 0.1 s frame gives 2
            // for armor and 10 for hull.
            var ship = data.source;
            // 装甲回复
            SilentUtil.fixArmor(ship, amount,
                    (s, a) -> SilentWatcherStats.CALM_ARMOR_REC_PERSEC * a);
            // 船体回复
            SilentUtil.fixHull(ship, amount,
                    (s, a) -> SilentWatcherStats.CALM_HULL_REC_PERSEC * a);

            // Status lines are shown only when this ship is the player ship; the repair above runs
            // for any ship.
            CombatEngineAPI engine = Global.getCombatEngine();

            // 只显示对应状态
            if (ship != engine.getPlayerShip()) return;

            var threshold = SilentWatcherStats.getDamAbsorptionThreShold(ship);
            // Once absorbed damage passes the threshold the status shows the ready label. Before
            // that it shows a whole-number percentage, so 150 absorbed against a threshold of 300
            // gives 50%.
            if (data.dmgAbsorbed > threshold)
                engine.maintainStatusForPlayerShip(SilentWatcherStats.WATCHER_STATE_SP_STATUS_KEY,
                        null, "预备姿态", "神格", true);
            else engine.maintainStatusForPlayerShip(SilentWatcherStats.WATCHER_STATE_SP_STATUS_KEY,
                    null, "隐忍", (int) (data.dmgAbsorbed / threshold * 100) + "%", true);
        }

        @Override
        public void transferOut(SilentWatcherState to, SilentWatcherData data) {
            disableCurrEffects(data.source);
        }
    },
    /**
     * 神性，斩杀打落
     */
    DIVINITY {
        private static final String DIVINITY_LISTENER = "DIVINITY_LISTENER";
        private static final String DIVINITY_RENDERER = "DIVINITY_RENDERER";
        // The flag is true while the penalty is still owed, and the listener clears it.
        private static final String DIVINITY_TAKING_PENALTY_FLAG = "DIVINITY_FLAG";

        @Override
        public void transferIn(SilentWatcherState from, SilentWatcherData data) {
            var source = data.source;
            // Set first, so every new DIVINITY entry starts with the penalty owed.
            source.setCustomData(DIVINITY_TAKING_PENALTY_FLAG, true);

            disableCurrEffects(source);
            engineFade(source, DIVINITY);

            var baseR = source.getCollisionRadius();
            var renderer = new SilentAuroraEffectRenderer(
                    source, SilentWatcherStats.DIVINITY_AURORA_ADVANCING_SPEED,
                    baseR * SilentWatcherStats.DIVINITY_AURORA_MIN_RANGE_FRAC, baseR * SilentWatcherStats.DIVINITY_AURORA_MAX_RANGE_FRAC,
                    SilentWatcherStats.DIVINITY_AURORA_COLOR
            );
            // Kept in custom data so transferOut can end this same renderer.
            source.setCustomData(DIVINITY_RENDERER, renderer);
            Global.getCombatEngine().addLayeredRenderingPlugin(renderer);

            // 本舰打出致死伤害时免除反噬
            HullDamageAboutToBeTakenListener listener = new HullDamageAboutToBeTakenListener() {
                // Clears the flag when a ship that is not a fighter, is still alive and is about
                // to take hull damage at least equal to its hitpoints is hit by this source ship
                // or by a projectile or beam it fired. It then removes itself, so later kills
                // change nothing.
                @Override
                public boolean notifyAboutToTakeHullDamage(Object param, ShipAPI ship, Vector2f point,
                                                           float damageAmount) {
                    // 忽略战机
                    if (ship.isFighter()) return false;

                    // 如果会打落则关闭标记
                    if (ship.isAlive() && (damageAmount >= ship.getHitpoints())
                            && (param == source || param instanceof DamagingProjectileAPI p && p.getSource() == source
                            || param instanceof BeamAPI b && b.getSource() == source)) {
                        source.setCustomData(DIVINITY_TAKING_PENALTY_FLAG, false);
                        // 斩杀了就不需要标记了
                        Global.getCombatEngine().getListenerManager().removeListener(this);
                    }
                    return false;
                }
            };
            // Registered on the engine's listener manager, so it sees hull hits on every ship; the
            // reference in custom data lets transferOut remove it.
            source.setCustomData(DIVINITY_LISTENER, listener);
            Global.getCombatEngine().getListenerManager().addListener(listener);
        }

        @Override
        public void advance(SilentWatcherData data, float amount) {
            var source = data.source;
            var engine = Global.getCombatEngine();

            // 只显示对应状态
            if (source != engine.getPlayerShip()) return;

            var rawFlag = source.getCustomData().get(DIVINITY_TAKING_PENALTY_FLAG);
            // A missing flag counts as true, so the status then shows the penalty as still owed.
            var penaltyFlag = rawFlag != null ? (boolean) rawFlag : true;
            // The last argument marks the status as a debuff only while the penalty is pending.
            engine.maintainStatusForPlayerShip(SilentWatcherStats.WATCHER_STATE_SP_STATUS_KEY,
                    null, "反噬", penaltyFlag ? "无任何击杀" : "已完成击杀", penaltyFlag);
        }

        @Override
        public void transferOut(SilentWatcherState to, SilentWatcherData data) {
            var source = data.source;
            SilentAuroraEffectRenderer renderer = (SilentAuroraEffectRenderer) source.getCustomData().get(DIVINITY_RENDERER);
            if (renderer != null) renderer.end();
            HullDamageAboutToBeTakenListener listener =
                    (HullDamageAboutToBeTakenListener) source.getCustomData().get(DIVINITY_LISTENER);
            // Removing the listener here covers the case where no kill happened, because the
            // listener removes itself only after a kill.
            if (listener != null) Global.getCombatEngine().getListenerManager().removeListener(listener);

            var rawFlag = source.getCustomData().get(DIVINITY_TAKING_PENALTY_FLAG);
            var flag = rawFlag != null ? (boolean) rawFlag : true;
            // If the penalty is still owed or the flag is missing, the ship takes 10000 energy
            // damage at its own location, credited to itself.
            if (flag) Global.getCombatEngine().applyDamage(source, source.getLocation(), SilentWatcherStats.DIVINITY_PENALTY_DAM, DamageType.ENERGY,
                    0, true, false, source, false);
        }
    },
    /**
     * NONE only fades out effects and fades the engine color; it overrides neither advance nor
     * transferOut.
     */
    NONE {
        @Override
        public void transferIn(SilentWatcherState from, SilentWatcherData data) {
            var source = data.source;
            disableCurrEffects(source);
            engineFade(source, NONE);
        }

    },
    ;

    /**
     * @param to 到什么状态
     */
    private static void engineFade(ShipAPI ship, SilentWatcherState to) {
        // Each call adds a new listener that lives two seconds. The fade level is elapsed / 2, for
        // example 0.5 after one second, and the listener removes itself once elapsed reaches 2.
        ship.addListener(new AdvanceableListener() {
            private float elapsed = 0.0f;

            @Override
            public void advance(float amount) {
                elapsed += amount;
                // The enum class is passed as the fade source for every state.
                ship.getEngineController().fadeToOtherColor(SilentWatcherState.class,
                        SilentWatcherStats.getColor(to), Misc.zeroColor, elapsed / 2f,
                        1f);
                if (elapsed >= 2f) ship.removeListener(this);
            }
        });
    }

    private static void addRadialEffects(List<SilentRadialEffectData> effects
            , ShipAPI ship) {

        // Effects are registered under the ship id, which is the key disableCurrEffects later
        // reads.
        SilentRadialEffectManager.add(ship.getId(),
                getSpriteId(),
                effects);
    }

    /**
     * 中断当前的径向特效
     *
     * @param ship 船
     */
    private static void disableCurrEffects(ShipAPI ship) {
        // Works on a copy of the list returned for the ship id.
        var effects = new ArrayList<>(SilentRadialEffectManager.get(ship.getId()));
        // Effects are only forced to fade out here, not removed.
        effects.forEach(t -> t.timer.forceFadeOut());
    }

    private static int getSpriteId() {
        // Looked up from settings on every call.
        return Global.getSettings().getSprite(
                "fx",
                "Silent_WrathAndCalmWave"
        ).getTextureId();
    }

    /**
     * 怒目，扫描·吸收
     *
     * @param center ship
     * @param baseR  基R
     */
    private static List<SilentRadialEffectData> buildAbsorbEffects(Supplier<Vector2f> center,
                                                                   float baseR, final Color color) {
        List<SilentRadialEffectData> list = new ArrayList<>();

        // With base radius R, maxR is 3R and dR is 2R; for R = 100 these are 300 and 200.
        final float maxR = baseR * SilentWatcherStats.WRATH_EFFECT_RANGE_FRAC;
        final float dR = maxR - baseR;

        // 常速
        float speed = SilentWatcherStats.WRATH_EFFECT_SPEED;

        // 第一层，300%R，锥角60°，6个
        int i1Cnt = 6;
        float i1SweepAngle = (float) Math.PI / 3;
        // Start angles step by 60° (2π/6), so the six 60° arcs cover the full circle; the last
        // argument grows by 0.4 per arc.
        float i1StartAngle = 2 * (float) Math.PI / i1Cnt;
        for (int i = 0; i < i1Cnt; ++i) {
            var effect = new SilentRadialEffectData(
                    center, maxR, -0.5f * speed, color,
                    i1StartAngle * i, i1SweepAngle,
                    0.4f * i);
            effect.a *= 0.6f;
            // All effects get the same timer reset before they are handed over.
            effect.timer.reset(1, 100000f, 1);
            list.add(effect);
        }

        // 第二层，200%R，锥角120°，3个
        int i2Cnt = 3;
        float i2SweepAngle = (float) Math.PI / 3 * 2;
        // Arcs start every 120° with a 30° offset, at radius R + dR/2 = 2R, which is 200 for R =
        // 100; the last argument starts at 1 and grows by 0.7.
        float i2StartAngle = 2 * (float) Math.PI / i2Cnt;
        for (int i = 0; i < i2Cnt; ++i) {
            var effect = new SilentRadialEffectData(
                    center, baseR + (dR / 2), -0.9f * speed, color,
                    i2StartAngle * i + (float) Math.PI / 6, i2SweepAngle,
                    0.7f * i + 1);
            effect.a *= 0.75f;
            effect.timer.reset(1, 100000f, 1);
            list.add(effect);
        }

        // 第三层，整圆，1.5R，1个
        var effect3 = SilentRadialEffectData.circle(
                center, baseR + (dR / 4), -1.4f, color);
        // The circle sits at R + dR/4 = 1.5R and has the largest speed magnitude of the absorb
        // set, -1.4.
        effect3.timer.reset(1, 100000f, 1);
        list.add(effect3);

        return list;
    }

    /**
     * 平目，释放
     *
     * @param center ship
     * @param baseR  基R
     */
    private static List<SilentRadialEffectData> buildReleaseEffects(Supplier<Vector2f> center,
                                                                    float baseR, Color color) {
        List<SilentRadialEffectData> list = new ArrayList<>();

        final float maxR = baseR * SilentWatcherStats.CALM_EFFECT_RANGE_FRAC;
        final float dR = maxR - baseR;
        // 常速
        float speed = SilentWatcherStats.CALM_EFFECT_SPEED;

        // 整圆，1.5R，1个
        var effect1 = SilentRadialEffectData.circle(
                center, baseR + (dR / 4), 1.2f, color);
        // The circle sits at 1.5R with speed 1.2, positive where the absorb set's speeds are
        // negative.
        effect1.timer.reset(1, 100000f, 1);
        list.add(effect1);

        // 内框，R + 2R / 1.5，锥角90°，4个
        int i1Cnt = 4;
        float i1SweepAngle = (float) Math.PI / 2;
        // Four 90° arcs start every 90° with a 22.5° (π/8) offset, at radius R + dR/1.5 ≈ 2.33R,
        // about 233 for R = 100.
        float i1StartAngle = 2 * (float) Math.PI / i1Cnt;
        for (int i = 0; i < i1Cnt; ++i) {
            var effect = new SilentRadialEffectData(
                    center, baseR + dR / 1.5f, 0.7f * speed, color,
                    i1StartAngle * i + (float) Math.PI / 8, i1SweepAngle,
                    0.5f * i + 0.3f);
            effect.a *= 0.65;
            effect.timer.reset(1, 100000f, 1);
            list.add(effect);
        }

        // 外框，300%R，锥角30°，8个
        int i2Cnt = 8;
        float i2SweepAngle = (float) Math.PI / 6;
        // Eight 30° arcs start every 45°, leaving 15° gaps, at radius 3R; the last argument starts
        // at 2 and grows by 0.3.
        float i2StartAngle = 2 * (float) Math.PI / i2Cnt;
        for (int i = 0; i < i2Cnt; ++i) {
            var effect = new SilentRadialEffectData(
                    center, maxR, 0.35f * speed, color,
                    i2StartAngle * i, i2SweepAngle,
                    0.3f * i + 2);
            effect.a *= 0.45;
            effect.timer.reset(1, 100000f, 1);
            list.add(effect);
        }

        return list;
    }


}
