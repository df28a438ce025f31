/* Stand-in for the game's LocationAPI: only the members the mod calls. */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.EveryFrameScript;

import java.util.List;

public interface LocationAPI {
    String getId();
    String getName();
    List<SectorEntityToken> getAllEntities();
    List<CampaignFleetAPI> getFleets();
    SectorEntityToken getEntityById(String id);
    CustomCampaignEntityAPI addCustomEntity(String id, String name, String type, String factionId);
    CustomCampaignEntityAPI addCustomEntity(String id, String name, String type, String factionId, Object pluginParams);
    void removeEntity(SectorEntityToken entity);
    void spawnFleet(SectorEntityToken anchor, float xOffset, float yOffset, CampaignFleetAPI fleet);
    void addScript(EveryFrameScript script);
}
