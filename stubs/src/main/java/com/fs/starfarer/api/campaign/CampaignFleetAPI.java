/* Stand-in for the game's CampaignFleetAPI: only the members the mod calls. */
package com.fs.starfarer.api.campaign;

public interface CampaignFleetAPI extends SectorEntityToken {
}
