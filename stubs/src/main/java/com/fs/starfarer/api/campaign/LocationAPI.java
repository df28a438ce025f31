/* Stand-in for the game's LocationAPI: only the members the mod calls. */
package com.fs.starfarer.api.campaign;

public interface LocationAPI {
    CustomCampaignEntityAPI addCustomEntity(String id, String name, String type, String factionId);
    void removeEntity(SectorEntityToken entity);
}
