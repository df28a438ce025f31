/* Stand-in for the game's CombatEngineLayers: only the members the mod calls. */
package com.fs.starfarer.api.combat;

public enum CombatEngineLayers {
    BELOW_SHIPS_LAYER, CONTRAILS_LAYER, FIGHTERS_LAYER, ABOVE_SHIPS_LAYER, ABOVE_SHIPS_AND_MISSILES_LAYER, ABOVE_PARTICLES_LOWER, JUST_BELOW_WIDGETS
}
