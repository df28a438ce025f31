/* Stand-in for the game's FleetMemberAPI: only the members the mod calls. */
package com.fs.starfarer.api.fleet;

import com.fs.starfarer.api.combat.ShipVariantAPI;

public interface FleetMemberAPI {
    FleetMemberType getType();
    ShipVariantAPI getVariant();
}
