/*
 * Hull mod that installs the watcher's stance machinery when a ship enters combat. It resets the
 * per-ship data and attaches damage-taken and damage-dealt listeners. It also adds the light-wing
 * renderer and the temporal offset subsystem. Each frame, advanceInCombat lets the current stance
 * advance itself, then reports the stance in the status panel for the player ship only. The
 * listeners look up the stance on every hit, so a stance change applies from the next hit without
 * re-registering anything.
 */
package data.scripts.watcher.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.DamageDealtModifier;
import com.fs.starfarer.api.combat.listeners.DamageTakenModifier;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.hullmods.shield.StructuralShieldStats;
import data.scripts.watcher.SilentWatcherData;
import data.scripts.watcher.SilentWatcherStats;
import data.scripts.watcher.shipsystems.Silent_OriginalWrath;
import data.scripts.watcher.shipsystems.Silent_TemporalOffsetSubSystem;
import data.scripts.watcher.visual.SilentSingularityLightWingRenderer;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;
import org.magiclib.subsystems.MagicSubsystemsManager;

public class Silent_SingularityCore extends BaseHullMod {
	/**
	 * Both listeners use this one key, so each applies a single percent modifier per damage
	 * instance; a second modifyPercent under the same key replaces the first rather than adding to
	 * it.
	 */
	private static final String DMG_MOD_KEY = "silent_watcherdmgmodkey";

	private static class WatcherDamageTakenListener implements DamageTakenModifier {
		private final ShipAPI source;

		private WatcherDamageTakenListener(ShipAPI source) {
			this.source = source;
		}

		@Override
		public String modifyDamageTaken(Object param, CombatEntityAPI target, DamageAPI damage, Vector2f point,
				boolean shieldHit) {
			MutableStat stat = damage.getModifier();
			// The stance is read at hit time from the ship that owns the hull mod, not from the
			// target.
			SilentWatcherData data = SilentWatcherStats.getData(source);

			switch (data.getState()) {
			case CALM -> stat.modifyPercent(DMG_MOD_KEY, SilentWatcherStats.CALM_DAMAGE_TAKEN_MOD_PERCENT);
			case WRATH -> stat.modifyPercent(DMG_MOD_KEY, SilentWatcherStats.WRATH_DAMAGE_TAKEN_MOD_PERCENT);
			// DIVINITY and the no-stance case leave incoming damage unmodified.
			default -> {
			}
			}

			// The key is returned even when no modifier was applied.
			return DMG_MOD_KEY;
		}
	}

	private static class WatcherDamageDealtListener implements DamageDealtModifier {
		private final ShipAPI source;

		private WatcherDamageDealtListener(ShipAPI source) {
			this.source = source;
		}

		@Override
		public String modifyDamageDealt(Object param, CombatEntityAPI target, DamageAPI damage, Vector2f point,
				boolean shieldHit) {
			MutableStat stat = damage.getModifier();
			SilentWatcherData data = SilentWatcherStats.getData(source);

			switch (data.getState()) {
			case CALM -> {
				// 恢复护盾
				stat.modifyPercent(DMG_MOD_KEY, SilentWatcherStats.CALM_DAMAGE_DEALT_MOD_PERCENT);
				float max = StructuralShieldStats.getMaxShield(source);
				float curr = StructuralShieldStats.getShield(source);
				// Restores a share of the missing shield, not of the maximum: max 1000 and current
				// 600 give 600 + 400 * 2 / 100 = 608. Each damage-dealt event repeats this, so
				// frequent hits refill faster.
				float tar = curr + (max - curr) * SilentWatcherStats.CALM_SHIELD_REC_PERCENT / 100f;
				// Keeps the result from exceeding the maximum when the current shield is already
				// above it.
				if (tar > max) {
					tar = max;
				}
				StructuralShieldStats.setShield(source, tar);
			}
			case WRATH -> stat.modifyPercent(DMG_MOD_KEY, SilentWatcherStats.WRATH_DAMAGE_DEALT_MOD_PERCENT);
			case DIVINITY -> stat.modifyPercent(DMG_MOD_KEY, SilentWatcherStats.DIVINITY_DAMAGE_DEALT_MOD_PERCENT);
			default -> {
			}
			}
			return DMG_MOD_KEY;
		}
	}

	@Override
	public void applyEffectsAfterShipAddedToCombatEngine(ShipAPI ship, String id) {
		// Runs each time the ship is added to the engine, resetting the stance data to a fresh
		// object.
		SilentWatcherStats.init(ship);
		ship.addListener(new WatcherDamageTakenListener(ship));
		ship.addListener(new WatcherDamageDealtListener(ship));
		Global.getCombatEngine().addLayeredRenderingPlugin(new SilentSingularityLightWingRenderer(ship));
		MagicSubsystemsManager.addSubsystemToShip(ship, new Silent_TemporalOffsetSubSystem(ship));
	}

	// 添加状态栏
	@Override
	public void advanceInCombat(ShipAPI ship, float amount) {
		SilentWatcherData data = SilentWatcherStats.getData(ship);
		// Advancing happens before the player-ship check so every ship with the mod updates its
		// stance, not just the player's.
		data.getState().advance(data, amount);
		CombatEngineAPI engine = Global.getCombatEngine();
		if (ship != engine.getPlayerShip()) {
			return;
		}

		String value;
		switch (data.getState()) {
		case CALM -> value = "平静";
		// Shows the value stored under silent_watcher_buff, or N/A when the ship has none.
		case WRATH -> value = "愤怒 " + ship.getCustomData().getOrDefault(Silent_OriginalWrath.BUFF_TIME_LEFT_KEY, "N/A")
				+ " s";
		case DIVINITY -> value = "神格 " + ship.getCustomData().getOrDefault(Silent_OriginalWrath.BUFF_TIME_LEFT_KEY, "N/A")
				+ " s";
		default -> value = "无姿态";
		}
		// Reusing the same status key each frame updates one panel entry instead of adding new
		// ones.
		engine.maintainStatusForPlayerShip(SilentWatcherStats.WATCHER_STATE_STATUS_KEY, null, "当前姿态", value, true);
	}

	@Override
	public boolean shouldAddDescriptionToTooltip(ShipAPI.HullSize hullSize, ShipAPI ship, boolean isForModSpec) {
		// Suppresses the default description; the post-description section supplies all tooltip
		// text.
		return false;
	}

	@Override
	public void addPostDescriptionSection(TooltipMakerAPI tooltip, ShipAPI.HullSize hullSize, ShipAPI ship, float width,
			boolean isForModSpec) {
		final float opad = 10f, pads = 3f;
		final Color c = Misc.getHighlightColor();
		tooltip.addPara("为舰船添加时序偏流系统, 按下 %s 键使用.", opad, Misc.getTextColor(), c, new String[] { "L-ALT" });
		tooltip.addPara("运用某种和高维能量与子空间相关的数学把戏，在舰船处于不同 \"姿态\" 或在转换这种复杂状态的时候提供不同的效果。",
				opad, Misc.getTextColor());

		tooltip.addSectionHeading("效果", Alignment.MID, opad);

		// CALM values are negated for display, so -50 prints as 50 next to the word for reduction.
		tooltip.addPara("%s:\n    - 造成的伤害减少 %s %%\n    - 受到的伤害减少 %s %%\n    - 每秒恢复 %s 结构和 %s 护甲", opad,
				new Color[] { SilentWatcherStats.CALM_IDENTITY_COLOR, Misc.getHighlightColor(), Misc.getHighlightColor(),
						Misc.getHighlightColor(), Misc.getHighlightColor() },
				" # 平静", -SilentWatcherStats.CALM_DAMAGE_DEALT_MOD_PERCENT + "",
				-SilentWatcherStats.CALM_DAMAGE_TAKEN_MOD_PERCENT + "", SilentWatcherStats.CALM_HULL_REC_PERSEC + "",
				SilentWatcherStats.CALM_ARMOR_REC_PERSEC + "");

		tooltip.addPara("%s:\n    - 造成的伤害增加 %s %%\n    - 受到的伤害增加 %s %%\n    - %s", opad,
				new Color[] { SilentWatcherStats.WRATH_IDENTITY_COLOR, Misc.getHighlightColor(), Misc.getHighlightColor(),
						Misc.getHighlightColor() },
				" # 愤怒", SilentWatcherStats.WRATH_DAMAGE_DEALT_MOD_PERCENT + "",
				SilentWatcherStats.WRATH_DAMAGE_TAKEN_MOD_PERCENT + "", "主炮获得额外特效");

		tooltip.addPara("%s:\n    - 造成的伤害增加 %s %%\n    - 持续 %s s\n    - %s", opad,
				new Color[] { SilentWatcherStats.DIVINITY_IDENTITY_COLOR, Misc.getHighlightColor(),
						Misc.getHighlightColor(), Misc.getNegativeHighlightColor() },
				" # 神格", SilentWatcherStats.DIVINITY_DAMAGE_DEALT_MOD_PERCENT + "",
				SilentWatcherStats.DIVINITY_DURATION + "", "退出该姿态时未击杀任何非战机敌人将导致严重的后果");

		// The displayed multiple comes from the same constant that getDamAbsorptionThreShold uses,
		// so the text follows tuning changes.
		tooltip.addPara("激发时若处于平静姿态，则进入愤怒姿态。若累计消耗了超过最大容量 %s 倍的镀层能量，则进入神格姿态。", opad, Misc.getTextColor(), c,
				"" + SilentWatcherStats.DIVINITY_THRESHOLD_OF_DAM_ABSORPTION_FRAC);
		tooltip.addPara("向速度方向冲刺 %s s 距离，并在冲刺完成后提供 %s 倍的时间流速加成。随着幅能水平的上涨，上述效果最多可获得额外 %s %% 的修正。",
				pads, Misc.getTextColor(),
				c, Silent_TemporalOffsetSubSystem.BASE_SHIFTING_DIST + "", Silent_TemporalOffsetSubSystem.BASE_TIME_MULT + "", "60");
	}

	@Override
	public float getTooltipWidth() {
		// Fixed tooltip width that the paragraphs above wrap to.
		return 419;
	}

}
