/* Stand-in for the game's CustomCampaignEntityAPI. */
package com.fs.starfarer.api.campaign;

public interface CustomCampaignEntityAPI extends SectorEntityToken {
}
