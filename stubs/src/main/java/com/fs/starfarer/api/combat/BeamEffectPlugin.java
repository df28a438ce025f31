/* Stand-in for the game's BeamEffectPlugin: only the members the mod overrides. */
package com.fs.starfarer.api.combat;

public interface BeamEffectPlugin {
    void advance(float amount, CombatEngineAPI engine, BeamAPI beam);
}
