/* Stand-in for the game's FleetMemberAPI: only the members the mod calls. */
package com.fs.starfarer.api.fleet;

import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;

public interface FleetMemberAPI {
    String getId();
    String getHullId();
    String getShipName();
    void setShipName(String name);
    ShipVariantAPI getVariant();
    void setVariant(ShipVariantAPI variant, boolean withRefit, boolean withStatsUpdate);
    PersonAPI getCaptain();
    void setCaptain(PersonAPI captain);
    FleetMemberStatusAPI getStatus();
    RepairTrackerAPI getRepairTracker();
    void setFlagship(boolean isFlagship);
    FleetMemberType getType();
}
