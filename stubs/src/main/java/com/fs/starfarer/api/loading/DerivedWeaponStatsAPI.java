/* Stand-in for the game's derived weapon stats: only the members the mod calls. */
package com.fs.starfarer.api.loading;

public interface DerivedWeaponStatsAPI {
    float getDps();
}
