/* Stand-in for the game's OnFireEffectPlugin: only the members the mod overrides. */
package com.fs.starfarer.api.combat;

public interface OnFireEffectPlugin {
    void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine);
}
