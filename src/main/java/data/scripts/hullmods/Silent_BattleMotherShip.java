/*
 * Before creation it lowers weapon OP costs by slot size. On entering combat it boosts missile
 * range, turn rate, acceleration and health, sight radius and the replacement-rate stat. During
 * combat it refills every ammo-using missile weapon on a timer.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;

public class Silent_BattleMotherShip extends BaseHullMod {

	private static final float TIME_MISSILE_RELOAD = 30f;
	
	private static final float MOD_REP_RATE_DEC_FRAC_PERCENT = -80f;
	private static final float MOD_MISSILE_RANGE_FLAT = 500f;
	private static final float MOD_MISSILE_TURN_RATE_PERCENT = 50f;
	private static final float MOD_MISSILE_ACC_PERCENT = 50f;
	private static final float MOD_MISSILE_HP_PERCENT = 50f;
	private static final float MOD_SIGHT_PERCENT = 200f;
	
	/**
	 * Indexed by slot size in AFFECTED_COSTS order: large mounts lose 5, medium 3, small 1 OP for
	 * each of the three weapon types.
	 */
	private static final float[] COST_REDUCTIONS = new float[] {5, 3, 1};
	/**
	 * Grouped size-major with three types per size, so index size*3+type matches the loops below;
	 * reordering entries breaks that pairing.
	 */
	private static final String[] AFFECTED_COSTS = new String[] {
		"large_ballistic_mod",
		"large_energy_mod",
		"large_missile_mod",
		"medium_ballistic_mod",
		"medium_energy_mod",
		"medium_missile_mod",
		"small_ballistic_mod",
		"small_energy_mod",
		"small_missile_mod",		
	};
	
	/**
	 * Ship custom data key: that ship's combat time in seconds accumulated since its last refill.
	 */
	private static final String ELAPSED_KEY = "Silent_BattleMotherShip_elapsed";
	
	@Override
	public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
		
		// For size 1 and type 2 the index is 5, medium_missile_mod, which gets a flat -3.
		for (int size = 0; size < 3; size++) {
			for (int type = 0; type < 3; type++) {
				stats.getDynamic().getMod(AFFECTED_COSTS[size * 3 + type]).modifyFlat(id, -COST_REDUCTIONS[size]);
			}
		}
	}

	@Override
	public void applyEffectsAfterShipAddedToCombatEngine(ShipAPI ship, String id) {

		MutableShipStatsAPI stats = ship.getMutableStats();
		stats.getMissileWeaponRangeBonus().modifyFlat(id, MOD_MISSILE_RANGE_FLAT);
		stats.getMissileMaxTurnRateBonus().modifyPercent(id, MOD_MISSILE_TURN_RATE_PERCENT);					
		stats.getMissileAccelerationBonus().modifyPercent(id, MOD_MISSILE_ACC_PERCENT);
		stats.getMissileHealthBonus().modifyPercent(id, MOD_MISSILE_HP_PERCENT);
		stats.getSightRadiusMod().modifyPercent(id, MOD_SIGHT_PERCENT);
		stats.getDynamic().getStat("replacement_rate_decrease_mult").modifyPercent(id, MOD_REP_RATE_DEC_FRAC_PERCENT);
	}
	
	@Override
	public void advanceInCombat(ShipAPI ship, float amount) {
		
		float elapsed = (Float) ship.getCustomData().getOrDefault(ELAPSED_KEY, 0f) + amount;
		
		// Reset to zero rather than subtracting the interval, so any time past 30 s is dropped.
		if (elapsed > TIME_MISSILE_RELOAD) {
			elapsed = 0f;
			for (WeaponAPI wpn : ship.getAllWeapons()) {
				if (wpn.getSpec().getType() == WeaponAPI.WeaponType.MISSILE && wpn.usesAmmo()) {
					// Adds one round at a time until full; weapons that are not missiles or do not
					// use ammo are skipped above.
					while (wpn.getMaxAmmo() > wpn.getAmmo()) {
						wpn.getAmmoTracker().addOneAmmo();
					}
				}
			}
		}
		ship.setCustomData(ELAPSED_KEY, elapsed);
	}
	
	@Override
	public boolean affectsOPCosts() {
		// Tells the game this mod changes OP costs, which the dynamic cost mods above do.
		return true;
	}
}
