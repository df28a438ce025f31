/* Stand-in game: a ship's MutableShipStatsAPI and DynamicStatsAPI, stats and bonuses by name with real modify/unmodify arithmetic. */
package standin;

import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DynamicStatsAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.StatBonus;

import java.util.HashMap;
import java.util.Map;

public class Stats implements MutableShipStatsAPI {
    private final Map<String, MutableStat> stats = new HashMap<>();
    private final Map<String, StatBonus> bonuses = new HashMap<>();
    private final Dynamic dynamic = new Dynamic();
    CombatEntityAPI entity;

    public Stats(HullSpec spec) {
        stat("maxSpeed", spec.maxSpeed);
        // Acceleration and deceleration are set to the hull's max speed, and the turn rate and
        // turn acceleration are fixed numbers, where the game reads these from the hull's data.
        stat("acceleration", spec.maxSpeed);
        stat("deceleration", spec.maxSpeed);
        stat("maxTurnRate", 30f);
        stat("turnAcceleration", 60f);
        stat("fluxDissipation", spec.fluxDissipation);
        stat("fluxCapacity", spec.fluxCapacity);
        stat("sensorProfile", 100f);
        stat("breakProb", 0.5f);
    }

    /** The named stat; one not yet set starts at 1, as multipliers do. */
    public MutableStat stat(String name) {
        return stats.computeIfAbsent(name, k -> new MutableStat(1f));
    }

    private void stat(String name, float base) {
        stats.put(name, new MutableStat(base));
    }

    public StatBonus bonus(String name) {
        return bonuses.computeIfAbsent(name, k -> new StatBonus());
    }

    public CombatEntityAPI getEntity() {
        return entity;
    }

    public DynamicStatsAPI getDynamic() {
        return dynamic;
    }

    public MutableStat getMaxSpeed() {
        return stat("maxSpeed");
    }

    public MutableStat getAcceleration() {
        return stat("acceleration");
    }

    public MutableStat getDeceleration() {
        return stat("deceleration");
    }

    public MutableStat getMaxTurnRate() {
        return stat("maxTurnRate");
    }

    public MutableStat getTurnAcceleration() {
        return stat("turnAcceleration");
    }

    public MutableStat getFluxDissipation() {
        return stat("fluxDissipation");
    }

    public MutableStat getFluxCapacity() {
        return stat("fluxCapacity");
    }

    public MutableStat getTimeMult() {
        return stat("timeMult");
    }

    public MutableStat getArmorDamageTakenMult() {
        return stat("armorDamageTakenMult");
    }

    public MutableStat getHullDamageTakenMult() {
        return stat("hullDamageTakenMult");
    }

    public MutableStat getShieldDamageTakenMult() {
        return stat("shieldDamageTakenMult");
    }

    public MutableStat getKineticDamageTakenMult() {
        return stat("kineticDamageTakenMult");
    }

    public MutableStat getHighExplosiveDamageTakenMult() {
        return stat("highExplosiveDamageTakenMult");
    }

    public MutableStat getFragmentationDamageTakenMult() {
        return stat("fragmentationDamageTakenMult");
    }

    public MutableStat getEnergyDamageTakenMult() {
        return stat("energyDamageTakenMult");
    }

    public MutableStat getSensorProfile() {
        return stat("sensorProfile");
    }

    public MutableStat getBreakProb() {
        return stat("breakProb");
    }

    public StatBonus getSightRadiusMod() {
        return bonus("sightRadius");
    }

    public StatBonus getMissileWeaponRangeBonus() {
        return bonus("missileWeaponRange");
    }

    public StatBonus getMissileMaxTurnRateBonus() {
        return bonus("missileMaxTurnRate");
    }

    public StatBonus getMissileAccelerationBonus() {
        return bonus("missileAcceleration");
    }

    public StatBonus getMissileHealthBonus() {
        return bonus("missileHealth");
    }

    public StatBonus getDamageToFrigates() {
        return bonus("damageToFrigates");
    }

    public StatBonus getDamageToDestroyers() {
        return bonus("damageToDestroyers");
    }

    public StatBonus getDamageToCruisers() {
        return bonus("damageToCruisers");
    }

    public StatBonus getDamageToCapital() {
        return bonus("damageToCapital");
    }

    public StatBonus getDamageToFighters() {
        return bonus("damageToFighters");
    }

    public StatBonus getBallisticWeaponFluxCostMod() {
        return bonus("ballisticWeaponFluxCost");
    }

    public StatBonus getEnergyWeaponFluxCostMod() {
        return bonus("energyWeaponFluxCost");
    }

    public StatBonus getMissileWeaponFluxCostMod() {
        return bonus("missileWeaponFluxCost");
    }

    /** Stats by id that hull mods and systems make up; a stat not yet set starts at 0. */
    public static class Dynamic implements DynamicStatsAPI {
        private final Map<String, MutableStat> stats = new HashMap<>();
        private final Map<String, StatBonus> mods = new HashMap<>();

        public StatBonus getMod(String id) {
            return mods.computeIfAbsent(id, k -> new StatBonus());
        }

        public MutableStat getStat(String id) {
            return stats.computeIfAbsent(id, k -> new MutableStat(0f));
        }

        /** The stat's modifications applied to the given base. */
        public float getValue(String id, float base) {
            MutableStat stat = stats.get(id);
            if (stat == null) return base;
            float old = stat.getBaseValue();
            stat.setBaseValue(base);
            float value = stat.getModifiedValue();
            stat.setBaseValue(old);
            return value;
        }
    }
}
