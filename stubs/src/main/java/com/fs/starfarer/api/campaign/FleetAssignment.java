/* Stand-in for the game's FleetAssignment: the orders the mod gives. */
package com.fs.starfarer.api.campaign;

public enum FleetAssignment {
    DEFEND_LOCATION,
    PATROL_SYSTEM,
    INTERCEPT,
}
