/*
 * Holds the shared tuning constants and colours for the watcher's stances. It also gives every
 * caller one per-ship SilentWatcherData, kept in the ship's custom data under WATCHER_DATA_KEY.
 * init overwrites that entry with fresh data. getData returns the stored entry, or creates it if
 * init never ran, so either path yields one object per ship. getColor maps a stance to its effect
 * colour, and getDamAbsorptionThreShold scales the structural shield maximum into the
 * stance-switch threshold.
 */
package data.scripts.watcher;

import com.fs.starfarer.api.combat.ShipAPI;

import data.scripts.hullmods.shield.StructuralShieldStats;

import java.awt.Color;

public class SilentWatcherStats {
    public static final String WATCHER_DATA_KEY = "silent_watcherdata";
    public static final String WATCHER_STATE_STATUS_KEY = "silent_watcher_status1";
    public static final String WATCHER_STATE_SP_STATUS_KEY = "silent_watcher_status2";

    // 无姿态颜色
    public static final Color NONE_IDENTITY_COLOR = new Color(240, 150, 5, 255);
    /**
     * Effect colours share their stance's RGB but use a lower alpha (150 here, 180 for CALM) than
     * the fully opaque identity colours.
     */
    public static final Color NONE_EFFECT_COLOR = new Color(240, 150, 5, 150);

    // 愤怒
    public static final Color WRATH_IDENTITY_COLOR = new Color(200, 50, 60, 255);
    public static final Color WRATH_EFFECT_COLOR = new Color(200, 50, 60, 150);
    public static final float WRATH_EFFECT_RANGE_FRAC = 3f;
    public static final float WRATH_EFFECT_SPEED = 1f;

    // 平静
    public static final Color CALM_IDENTITY_COLOR = new Color(50, 80, 200, 255);
    public static final Color CALM_EFFECT_COLOR = new Color(50, 80, 200, 180);
    public static final float CALM_EFFECT_RANGE_FRAC = 3f;
    public static final float CALM_EFFECT_SPEED = 1f;

    // 神格
    public static final Color DIVINITY_IDENTITY_COLOR = new Color(180, 80, 180, 255);
    public static final Color DIVINITY_AURORA_COLOR = new Color(180, 80, 180, 120);
    public static final float DIVINITY_AURORA_MAX_RANGE_FRAC = 4f;
    public static final float DIVINITY_AURORA_MIN_RANGE_FRAC = 1f;
    public static final float DIVINITY_AURORA_ADVANCING_SPEED = 6f;

    // 参数
    public static final float WRATH_DAMAGE_TAKEN_MOD_PERCENT = 100;
    public static final float WRATH_DAMAGE_DEALT_MOD_PERCENT = 100;
    public static final float WRATH_ENHANCEMENT_SHIELD_COST_PERCENT = 5;
    public static final float WRATH_DURATION = 10f;

    public static final float CALM_DAMAGE_TAKEN_MOD_PERCENT = -50;
    public static final float CALM_DAMAGE_DEALT_MOD_PERCENT = -50;
    public static final float CALM_SHIELD_REC_PERCENT = 2f;
    public static final float CALM_HULL_REC_PERSEC = 100f;
    public static final float CALM_ARMOR_REC_PERSEC = 20f;

    public static final float DIVINITY_DAMAGE_DEALT_MOD_PERCENT = 200;
    /**
     * The threshold is this factor times the maximum shield: a 1000-point maximum gives 2000.
     */
    public static final float DIVINITY_THRESHOLD_OF_DAM_ABSORPTION_FRAC = 2f;// 超过护盾最大值这么倍的时候切换神格
    public static final float DIVINITY_DURATION = 10f;
    public static final float DIVINITY_PENALTY_DAM = 10000;

    private SilentWatcherStats() {
    }

    /**
     * Replaces any existing entry, so calling this again discards all accumulated stance state for
     * the ship.
     */
    public static void init(ShipAPI s) {
        s.setCustomData(WATCHER_DATA_KEY, new SilentWatcherData(s));
    }

    public static SilentWatcherData getData(ShipAPI s) {
        // Lazily creates the data if the key is absent; the cast relies on this key only ever
        // holding SilentWatcherData.
        return (SilentWatcherData) s.getCustomData()
                .computeIfAbsent(WATCHER_DATA_KEY, k -> new SilentWatcherData(s));
    }

    public static Color getColor(SilentWatcherState state) {
        Color col;
        switch (state) {
        case CALM -> col = CALM_EFFECT_COLOR;
        case WRATH -> col = WRATH_EFFECT_COLOR;
        case DIVINITY -> col = DIVINITY_AURORA_COLOR;
        // Covers every state other than CALM, WRATH and DIVINITY.
        default -> col = NONE_EFFECT_COLOR;// 无姿态
        }
        return col;
    }

    public static Color getColor(SilentWatcherData data) {
        return getColor(data.getState());
    }

    public static float getDamAbsorptionThreShold(ShipAPI s) {
        return StructuralShieldStats.getMaxShield(s) * DIVINITY_THRESHOLD_OF_DAM_ABSORPTION_FRAC;
    }
}
