/* Stand-in for the game's BaseTerrain: keeps the entity and terrain id it was made for. */
package com.fs.starfarer.api.impl.campaign.terrain;

import com.fs.starfarer.api.campaign.CampaignTerrainPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;

public class BaseTerrain implements CampaignTerrainPlugin {
    protected SectorEntityToken entity;
    protected String terrainId;
    protected Object params;

    public void init(SectorEntityToken entity, Object pluginParams) {
        this.entity = entity;
        this.params = pluginParams;
    }

    public void setTerrainId(String terrainId) {
        this.terrainId = terrainId;
    }

    public String getTerrainId() {
        return terrainId;
    }
}
