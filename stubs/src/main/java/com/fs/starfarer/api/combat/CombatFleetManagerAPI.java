/* Stand-in for the game's CombatFleetManagerAPI: only the members the mod calls. */
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.fleet.FleetMemberAPI;

public interface CombatFleetManagerAPI {
    ShipAPI getShipFor(FleetMemberAPI member);
}
