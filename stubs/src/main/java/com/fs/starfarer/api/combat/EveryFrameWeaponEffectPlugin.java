/* Stand-in for the game's EveryFrameWeaponEffectPlugin: only the members the mod overrides. */
package com.fs.starfarer.api.combat;

public interface EveryFrameWeaponEffectPlugin {
    void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon);
}
