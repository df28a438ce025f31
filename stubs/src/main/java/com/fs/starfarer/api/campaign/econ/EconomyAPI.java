/* Stand-in for the game's EconomyAPI: only the members the mod calls. */
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.campaign.LocationAPI;

import java.util.List;

public interface EconomyAPI {
    void addMarket(MarketAPI market, boolean withJunkAndChatter);
    List<MarketAPI> getMarkets(LocationAPI location);
}
