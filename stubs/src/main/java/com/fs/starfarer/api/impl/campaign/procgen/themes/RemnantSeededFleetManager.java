/* Stand-in for the game's RemnantSeededFleetManager: only its interaction config. */
package com.fs.starfarer.api.impl.campaign.procgen.themes;

import com.fs.starfarer.api.impl.campaign.FleetInteractionDialogPluginImpl;

public class RemnantSeededFleetManager {
    public static class RemnantFleetInteractionConfigGen implements FleetInteractionDialogPluginImpl.FIDConfigGen {
        public FleetInteractionDialogPluginImpl.FIDConfig createConfig() {
            // Unlike the game's config generator, which sets more flags and gives a delegate that
            // changes the battle context, this stub only turns off transponder status and its
            // delegate does nothing.
            FleetInteractionDialogPluginImpl.FIDConfig config = new FleetInteractionDialogPluginImpl.FIDConfig();
            config.showTransponderStatus = false;
            config.delegate = new FleetInteractionDialogPluginImpl.BaseFIDDelegate();
            return config;
        }
    }
}
