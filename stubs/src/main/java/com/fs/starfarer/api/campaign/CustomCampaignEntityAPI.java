/* Stand-in for the game's CustomCampaignEntityAPI: only the members the mod calls. */
package com.fs.starfarer.api.campaign;

public interface CustomCampaignEntityAPI extends SectorEntityToken {
}
