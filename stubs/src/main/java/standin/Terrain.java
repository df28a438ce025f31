/* Stand-in game: a terrain entity (corona, hyperspace, ring band) run by its terrain plugin, which is not a custom entity plugin. */
package standin;

import com.fs.starfarer.api.campaign.CampaignTerrainAPI;
import com.fs.starfarer.api.campaign.CampaignTerrainPlugin;

public class Terrain extends Entity implements CampaignTerrainAPI {
    private final CampaignTerrainPlugin terrainPlugin;

    public Terrain(String terrainId, CampaignTerrainPlugin plugin, Object params) {
        super(null, terrainId, "terrain", null);
        terrainPlugin = plugin;
        plugin.init(this, params);
    }

    public CampaignTerrainPlugin getPlugin() {
        return terrainPlugin;
    }

    public String toString() {
        return "terrain " + getPlugin().getTerrainId();
    }
}
