/* Stand-in for the game's BattleCreationContext: the two fleets and the battle flags the mod sets. */
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;

public class BattleCreationContext {
    public boolean aiRetreatAllowed = true;
    public boolean objectivesAllowed = true;
    public boolean forceObjectivesOnMap = false;
    public boolean fightToTheLast = false;
    public boolean enemyDeployAll = false;

    private final CampaignFleetAPI playerFleet;
    private final CampaignFleetAPI otherFleet;

    /**
     * Takes only the two fleets, unlike the game's constructor, which also takes a goal for each
     * side.
     */
    public BattleCreationContext(CampaignFleetAPI playerFleet, CampaignFleetAPI otherFleet) {
        this.playerFleet = playerFleet;
        this.otherFleet = otherFleet;
    }

    public CampaignFleetAPI getPlayerFleet() {
        return playerFleet;
    }

    public CampaignFleetAPI getOtherFleet() {
        return otherFleet;
    }
}
