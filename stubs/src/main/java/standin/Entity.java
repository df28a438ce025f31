/* Stand-in game: an entity in a location (custom entity, and the base of planets, fleets, jump points and terrain), with its orbit. */
package standin;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CustomCampaignEntityAPI;
import com.fs.starfarer.api.campaign.CustomCampaignEntityPlugin;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.PersonAPI;

import java.util.LinkedHashSet;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

/**
 * Keeps an entity's fields in plain memory and puts it on a circular orbit around its focus,
 * recomputing its position each time advance moves the orbit angle on by the days passed.
 */
public class Entity implements CustomCampaignEntityAPI {
    private static int nextId;

    protected String id;
    protected String name;
    protected String type;
    protected Vector2f location = new Vector2f();
    protected float radius;
    protected String factionId;
    protected MarketAPI market;
    protected Location containingLocation;
    protected final Memory memory = new Memory();
    protected final Set<String> tags = new LinkedHashSet<>();
    protected CustomCampaignEntityPlugin plugin;
    protected Object pluginParams;
    protected String customDescriptionId;
    protected Float discoveryXP;
    protected PersonAPI activePerson;
    protected SectorEntityToken orbitFocus;
    protected float orbitAngle, orbitRadius, orbitDays;

    public Entity(String id, String name, String type, String factionId) {
        this.id = id != null ? id : "entity_" + (++nextId);
        this.name = name;
        this.type = type;
        this.factionId = factionId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCustomEntityType() {
        return type;
    }

    public Vector2f getLocation() {
        return location;
    }

    public void setLocation(float x, float y) {
        location.set(x, y);
    }

    public float getRadius() {
        return radius;
    }

    public FactionAPI getFaction() {
        return factionId == null ? null : Global.getSector().getFaction(factionId);
    }

    public void setFaction(String factionId) {
        this.factionId = factionId;
    }

    public MarketAPI getMarket() {
        return market;
    }

    public void setMarket(MarketAPI market) {
        this.market = market;
    }

    public LocationAPI getContainingLocation() {
        return containingLocation;
    }

    public void setContainingLocation(Location location) {
        this.containingLocation = location;
    }

    public StarSystemAPI getStarSystem() {
        return containingLocation instanceof StarSystemAPI s ? s : null;
    }

    /**
     * Both memory getters return the same object here, and neither updates it first, unlike the
     * game's getMemory, which updates the memory before returning it.
     */
    public MemoryAPI getMemory() {
        return memory;
    }

    public MemoryAPI getMemoryWithoutUpdate() {
        return memory;
    }

    public void addTag(String tag) {
        tags.add(tag);
    }

    public void removeTag(String tag) {
        tags.remove(tag);
    }

    public boolean hasTag(String tag) {
        return tags.contains(tag);
    }

    public Set<String> getTags() {
        return tags;
    }

    public CustomCampaignEntityPlugin getCustomPlugin() {
        return plugin;
    }

    public void setCustomDescriptionId(String id) {
        customDescriptionId = id;
    }

    /**
     * This stub only forwards to setCircularOrbit, so no facing is set, unlike the game, which
     * keeps the entity facing its focus as it orbits.
     */
    public void setCircularOrbitPointingDown(SectorEntityToken focus, float angle, float orbitRadius, float orbitDays) {
        setCircularOrbit(focus, angle, orbitRadius, orbitDays);
    }

    public void setCircularOrbit(SectorEntityToken focus, float angle, float orbitRadius, float orbitDays) {
        this.orbitFocus = focus;
        this.orbitAngle = angle;
        this.orbitRadius = orbitRadius;
        this.orbitDays = orbitDays;
        placeOnOrbit();
    }

    public SectorEntityToken getOrbitFocus() {
        return orbitFocus;
    }

    public float getOrbitRadius() {
        return orbitRadius;
    }

    public void setDiscoveryXP(Float xp) {
        discoveryXP = xp;
    }

    public void setActivePerson(PersonAPI person) {
        activePerson = person;
    }

    public PersonAPI getActivePerson() {
        return activePerson;
    }

    /** Moves the entity along its orbit by the days passed. */
    public void advance(float amount, float days) {
        if (orbitFocus == null || orbitDays <= 0f) return;
        orbitAngle = (orbitAngle + 360f * days / orbitDays) % 360f;
        placeOnOrbit();
    }

    private void placeOnOrbit() {
        double rad = Math.toRadians(orbitAngle);
        Vector2f f = orbitFocus.getLocation();
        location.set(f.x + (float) Math.cos(rad) * orbitRadius, f.y + (float) Math.sin(rad) * orbitRadius);
    }

    public String toString() {
        return (name == null || name.isEmpty() ? id : name) + " [" + type + "]";
    }
}
