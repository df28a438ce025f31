/* Stand-in for the game's MemoryAPI: only the members the mod calls. */
package com.fs.starfarer.api.campaign.rules;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;

public interface MemoryAPI {
    Object get(String key);
    void set(String key, Object value);
    boolean contains(String key);
    String getString(String key);
    boolean getBoolean(String key);
    CampaignFleetAPI getFleet(String key);
}
