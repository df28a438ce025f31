/* Stand-in for the game's CampaignTerrainPlugin: the plugin behind a terrain entity, kept apart from a custom entity's plugin. */
package com.fs.starfarer.api.campaign;

public interface CampaignTerrainPlugin {
    void init(SectorEntityToken entity, Object pluginParams);
    String getTerrainId();
}
