/* Stand-in game: a terrain entity (corona, hyperspace, ring band) run by its terrain plugin. */
package standin;

import com.fs.starfarer.api.campaign.CampaignTerrainAPI;
import com.fs.starfarer.api.campaign.CampaignTerrainPlugin;

public class Terrain extends Entity implements CampaignTerrainAPI {
    public Terrain(String terrainId, CampaignTerrainPlugin plugin, Object params) {
        super(null, terrainId, "terrain", null);
        setPlugin(plugin, params);
    }

    public CampaignTerrainPlugin getPlugin() {
        return (CampaignTerrainPlugin) plugin;
    }

    public String toString() {
        return "terrain " + getPlugin().getTerrainId();
    }
}
