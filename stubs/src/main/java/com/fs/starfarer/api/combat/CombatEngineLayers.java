/* Stand-in for the game's CombatEngineLayers: only the layers the mod names. */
package com.fs.starfarer.api.combat;

public enum CombatEngineLayers {
    BELOW_SHIPS_LAYER,
    ABOVE_PARTICLES_LOWER,
    JUST_BELOW_WIDGETS,
}
