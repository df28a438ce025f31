/* Stand-in for the game's WeaponSpecAPI: only the members the mod calls. */
package com.fs.starfarer.api.loading;

import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;

public interface WeaponSpecAPI {
    WeaponType getType();
    Object getProjectileSpec();
    float getMaxRange();
    float getBurstDuration();
    float getBeamChargeupTime();
    float getBeamChargedownTime();
    DerivedWeaponStatsAPI getDerivedStats();
}
