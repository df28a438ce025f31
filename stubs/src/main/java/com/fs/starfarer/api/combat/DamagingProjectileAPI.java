/* Stand-in for the game's DamagingProjectileAPI: only the members the mod calls. */
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.loading.ProjectileSpecAPI;

public interface DamagingProjectileAPI extends CombatEntityAPI {
    ShipAPI getSource();
    WeaponAPI getWeapon();
    ProjectileSpecAPI getProjectileSpec();
    float getDamageAmount();
    boolean isFading();
    boolean didDamage();
}
