/* Stand-in for the game's VisualPanelAPI: only the members the mod calls. */
package com.fs.starfarer.api.ui;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

public interface VisualPanelAPI {
    void showFleetMemberInfo(FleetMemberAPI member, boolean recovery);
    void showFleetInfo(String titleOne, CampaignFleetAPI one, String titleTwo, CampaignFleetAPI two);
}
