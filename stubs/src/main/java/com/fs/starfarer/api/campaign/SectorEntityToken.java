/* Stand-in for the game's SectorEntityToken: only the members the mod calls. */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.PersonAPI;

import org.lwjgl.util.vector.Vector2f;

public interface SectorEntityToken {
    String getId();
    String getName();
    Vector2f getLocation();
    void setLocation(float x, float y);
    float getRadius();
    FactionAPI getFaction();
    void setFaction(String factionId);
    MarketAPI getMarket();
    void setMarket(MarketAPI market);
    LocationAPI getContainingLocation();
    StarSystemAPI getStarSystem();
    MemoryAPI getMemory();
    MemoryAPI getMemoryWithoutUpdate();
    void addTag(String tag);
    void removeTag(String tag);
    boolean hasTag(String tag);
    CustomCampaignEntityPlugin getCustomPlugin();
    void setCustomDescriptionId(String id);
    void setCircularOrbitPointingDown(SectorEntityToken focus, float angle, float orbitRadius, float orbitDays);
    void setDiscoveryXP(Float xp);
    void setActivePerson(PersonAPI person);
}
