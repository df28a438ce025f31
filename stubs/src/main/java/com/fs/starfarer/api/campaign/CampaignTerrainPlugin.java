/* Stand-in for the game's CampaignTerrainPlugin. */
package com.fs.starfarer.api.campaign;

public interface CampaignTerrainPlugin extends CustomCampaignEntityPlugin {
    String getTerrainId();
}
