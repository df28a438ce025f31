/* Stand-in game: a location (hyperspace, and the base of star systems) holding entities and scripts. */
package standin;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CustomCampaignEntityAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;

import java.util.ArrayList;
import java.util.List;

public class Location implements LocationAPI {
    protected final String id;
    protected String name;
    protected final List<SectorEntityToken> entities = new ArrayList<>();
    protected final List<EveryFrameScript> scripts = new ArrayList<>();

    public Location(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<SectorEntityToken> getAllEntities() {
        return new ArrayList<>(entities);
    }

    public List<CampaignFleetAPI> getFleets() {
        List<CampaignFleetAPI> fleets = new ArrayList<>();
        for (SectorEntityToken e : entities) {
            if (e instanceof CampaignFleetAPI f) fleets.add(f);
        }
        return fleets;
    }

    public SectorEntityToken getEntityById(String id) {
        for (SectorEntityToken e : entities) {
            if (e.getId().equals(id)) return e;
        }
        return null;
    }

    public CustomCampaignEntityAPI addCustomEntity(String id, String name, String type, String factionId) {
        return addCustomEntity(id, name, type, factionId, null);
    }

    public CustomCampaignEntityAPI addCustomEntity(String id, String name, String type, String factionId, Object pluginParams) {
        Entity e = new Entity(id, name, type, factionId);
        e.pluginParams = pluginParams;
        addEntity(e);
        return e;
    }

    public void addEntity(Entity entity) {
        entity.setContainingLocation(this);
        entities.add(entity);
    }

    public void removeEntity(SectorEntityToken entity) {
        entities.remove(entity);
    }

    public void spawnFleet(SectorEntityToken anchor, float xOffset, float yOffset, CampaignFleetAPI fleet) {
        fleet.setLocation(anchor.getLocation().x + xOffset, anchor.getLocation().y + yOffset);
        addEntity((Entity) fleet);
    }

    public void addScript(EveryFrameScript script) {
        scripts.add(script);
    }

    public List<EveryFrameScript> getScripts() {
        return scripts;
    }

    /** Runs the scripts, dropping those that are done, and moves the entities. */
    public void advance(float amount, float days) {
        Sector.runScripts(scripts, amount);
        for (SectorEntityToken e : new ArrayList<>(entities)) {
            ((Entity) e).advance(amount, days);
        }
    }
}
