/* Stand-in for the game's Industry: only the members the mod calls. */
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.campaign.SpecialItemData;

public interface Industry {
    String getId();
    SpecialItemData getSpecialItem();
    void setSpecialItem(SpecialItemData specialItem);
    String getAICoreId();
    void setAICoreId(String aiCoreId);
}
