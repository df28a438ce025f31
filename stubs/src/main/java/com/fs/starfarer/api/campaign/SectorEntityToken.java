/* Stand-in for the game's SectorEntityToken: only the members the mod calls. */
package com.fs.starfarer.api.campaign;

import org.lwjgl.util.vector.Vector2f;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.PersonAPI;

public interface SectorEntityToken {
    LocationAPI getContainingLocation();
    Vector2f getLocation();
    void setLocation(float x, float y);
    void addTag(String tag);
    String getId();
    String getName();
    float getRadius();
    FactionAPI getFaction();
    void setFaction(String factionId);
    MarketAPI getMarket();
    void setMarket(MarketAPI market);
    StarSystemAPI getStarSystem();
    MemoryAPI getMemory();
    MemoryAPI getMemoryWithoutUpdate();
    void removeTag(String tag);
    boolean hasTag(String tag);
    CustomCampaignEntityPlugin getCustomPlugin();
    void setCustomDescriptionId(String id);
    void setCircularOrbitPointingDown(SectorEntityToken focus, float angle, float orbitRadius, float orbitDays);
    void setDiscoveryXP(Float xp);
    void setActivePerson(PersonAPI person);
}
