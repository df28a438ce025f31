/* Stand-in for the game's CustomCampaignEntityPlugin: the plugin behind a custom entity. */
package com.fs.starfarer.api.campaign;

public interface CustomCampaignEntityPlugin {
    void init(SectorEntityToken entity, Object pluginParams);
}
