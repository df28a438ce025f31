/* Stand-in for the game's CampaignFleetAPI: only the members the mod calls. */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.listeners.FleetEventListener;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetDataAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.MutableFleetStatsAPI;

import java.util.List;
import java.util.Map;

public interface CampaignFleetAPI extends SectorEntityToken {
    void setName(String name);
    FleetMemberAPI getFlagship();
    FleetDataAPI getFleetData();
    List<FleetMemberAPI> getMembersWithFightersCopy();
    boolean isEmpty();
    PersonAPI getCommander();
    void setCommander(PersonAPI commander);
    CargoAPI getCargo();
    MutableFleetStatsAPI getStats();
    void addAssignment(FleetAssignment assignment, SectorEntityToken target, float maxDurationInDays, String actionText);
    void clearAssignments();
    void addAbility(String abilityId);
    Map<String, AbilityPlugin> getAbilities();
    void addEventListener(FleetEventListener listener);
    void removeEventListener(FleetEventListener listener);
    void despawn(CampaignEventListener.FleetDespawnReason reason, Object param);
    void setNoFactionInName(boolean noFactionInName);
    void forceSync();
}
