/* Stand-in for the game's MutableShipStatsAPI: only the members the mod calls. */
package com.fs.starfarer.api.combat;

public interface MutableShipStatsAPI {
    CombatEntityAPI getEntity();
    DynamicStatsAPI getDynamic();
    MutableStat getMaxSpeed();
    MutableStat getAcceleration();
    MutableStat getDeceleration();
    MutableStat getMaxTurnRate();
    MutableStat getTurnAcceleration();
    MutableStat getFluxDissipation();
    MutableStat getFluxCapacity();
    MutableStat getTimeMult();
    MutableStat getArmorDamageTakenMult();
    MutableStat getHullDamageTakenMult();
    MutableStat getShieldDamageTakenMult();
    MutableStat getKineticDamageTakenMult();
    MutableStat getHighExplosiveDamageTakenMult();
    MutableStat getFragmentationDamageTakenMult();
    MutableStat getEnergyDamageTakenMult();
    MutableStat getSensorProfile();
    MutableStat getBreakProb();
    StatBonus getSightRadiusMod();
    StatBonus getMissileWeaponRangeBonus();
    StatBonus getMissileMaxTurnRateBonus();
    StatBonus getMissileAccelerationBonus();
    StatBonus getMissileHealthBonus();
    StatBonus getDamageToFrigates();
    StatBonus getDamageToDestroyers();
    StatBonus getDamageToCruisers();
    StatBonus getDamageToCapital();
    StatBonus getDamageToFighters();
    StatBonus getBallisticWeaponFluxCostMod();
    StatBonus getEnergyWeaponFluxCostMod();
    StatBonus getMissileWeaponFluxCostMod();
}
