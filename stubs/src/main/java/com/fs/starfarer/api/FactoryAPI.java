/* Stand-in for the game's FactoryAPI: only the members the mod calls. */
package com.fs.starfarer.api;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;

public interface FactoryAPI {
    MarketAPI createMarket(String id, String name, int size);
    PersonAPI createPerson();
    FleetMemberAPI createFleetMember(FleetMemberType type, String variantOrWingId);
    CampaignFleetAPI createEmptyFleet(String factionId, String name, boolean aiMode);
}
