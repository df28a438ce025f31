/* Stand-in for the game's DisposableThreatFleetManager: builds a threat fleet of the asked hull counts. */
package com.fs.starfarer.api.impl.combat.threat;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.impl.campaign.fleets.FleetFactoryV3;

import java.util.Random;

public class DisposableThreatFleetManager {
    public static final String FACTION = "threat";

    public static class ThreatFleetCreationParams {
        public String fleetType;
        public int numCapitals;
        public int numCruisers;
        public int numDestroyers;
        public int numFrigates;
    }

    /**
     * This stub never reads random, so equal params always give the same fleet, while the game's
     * version uses the Random it is given when building the fleet.
     */
    public static CampaignFleetAPI createThreatFleet(ThreatFleetCreationParams params, Random random) {
        CampaignFleetAPI fleet = FleetFactoryV3.createEmptyFleet(FACTION, params.fleetType, null);
        int[] counts = {0, params.numFrigates, params.numDestroyers, params.numCruisers, params.numCapitals};
        for (int size = 4; size >= 1; size--) {
            for (int i = 0; i < counts[size]; i++) {
                fleet.getFleetData().addFleetMember(FACTION + "_" + FleetFactoryV3.SIZE_NAMES[size]);
            }
        }
        fleet.getFleetData().ensureHasFlagship();
        return fleet;
    }
}
