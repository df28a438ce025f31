/* Stand-in for the game's ShipCommand: only the members the mod calls. */
package com.fs.starfarer.api.combat;

public enum ShipCommand {
    ACCELERATE, ACCELERATE_BACKWARDS, TURN_LEFT, TURN_RIGHT, FIRE, VENT_FLUX, USE_SYSTEM, TOGGLE_SHIELD_OR_PHASE_CLOAK
}
