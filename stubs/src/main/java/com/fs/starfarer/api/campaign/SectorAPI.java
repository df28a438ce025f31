/* Stand-in for the game's SectorAPI: only the members the mod calls. */
package com.fs.starfarer.api.campaign;

public interface SectorAPI {
    CampaignFleetAPI getPlayerFleet();
    CampaignUIAPI getCampaignUI();
}
