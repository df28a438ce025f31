/* Stand-in for the game's CampaignEventListener: only the events the mod listens to. */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.econ.MarketAPI;

public interface CampaignEventListener {
    void reportFleetJumped(CampaignFleetAPI fleet, SectorEntityToken from, JumpPointAPI.JumpDestination to);
    void reportPlayerOpenedMarket(MarketAPI market);

    enum FleetDespawnReason {
        DESTROYED_BY_BATTLE,
        REACHED_DESTINATION,
        PLAYER_FAR_AWAY,
        OTHER,
    }
}
