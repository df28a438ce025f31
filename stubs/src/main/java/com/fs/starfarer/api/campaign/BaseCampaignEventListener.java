/* Stand-in for the game's BaseCampaignEventListener: empty reports; permaRegister adds it to the sector. */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.econ.MarketAPI;

public class BaseCampaignEventListener implements CampaignEventListener {
    public BaseCampaignEventListener(boolean permaRegister) {
        if (permaRegister) Global.getSector().addListener(this);
    }

    public void reportFleetJumped(CampaignFleetAPI fleet, SectorEntityToken from, JumpPointAPI.JumpDestination to) {
    }

    public void reportPlayerOpenedMarket(MarketAPI market) {
    }
}
