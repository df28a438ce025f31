/* Stand-in for the game's SectorAPI: only the members the mod calls. */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.campaign.comm.IntelManagerAPI;
import com.fs.starfarer.api.campaign.econ.EconomyAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.PersonAPI;

import java.util.List;

public interface SectorAPI {
    FactionAPI getFaction(String factionId);
    StarSystemAPI createStarSystem(String name);
    StarSystemAPI getStarSystem(String name);
    List<StarSystemAPI> getStarSystems();
    LocationAPI getHyperspace();
    MemoryAPI getMemoryWithoutUpdate();
    CampaignClockAPI getClock();
    EconomyAPI getEconomy();
    IntelManagerAPI getIntelManager();
    ImportantPeopleAPI getImportantPeople();
    CampaignUIAPI getCampaignUI();
    CampaignFleetAPI getPlayerFleet();
    PersonAPI getPlayerPerson();
    void addScript(EveryFrameScript script);
    void addListener(CampaignEventListener listener);
    void removeListener(CampaignEventListener listener);
    void registerPlugin(CampaignPlugin plugin);
}
