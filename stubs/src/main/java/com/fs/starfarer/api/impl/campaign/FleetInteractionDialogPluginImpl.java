/* Stand-in for the game's FleetInteractionDialogPluginImpl: its config, the config generator the game finds in fleet memory, and the delegate. */
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.combat.BattleCreationContext;

public class FleetInteractionDialogPluginImpl {
    /** Fleet memory key under which the game looks for a FIDConfigGen. */
    public static final String CONFIG_GEN_KEY = "$fidConifgGen";

    public interface FIDConfigGen {
        FIDConfig createConfig();
    }

    public interface FIDDelegate {
        void postPlayerSalvageGeneration(InteractionDialogAPI dialog, FleetEncounterContext context, CargoAPI salvage);
        void notifyLeave(InteractionDialogAPI dialog);
        void battleContextCreated(InteractionDialogAPI dialog, BattleCreationContext bcc);
    }

    public static class BaseFIDDelegate implements FIDDelegate {
        public void postPlayerSalvageGeneration(InteractionDialogAPI dialog, FleetEncounterContext context, CargoAPI salvage) {
        }

        public void notifyLeave(InteractionDialogAPI dialog) {
        }

        public void battleContextCreated(InteractionDialogAPI dialog, BattleCreationContext bcc) {
        }
    }

    public static class FIDConfig {
        public boolean showFleetAttitude = true;
        public boolean showTransponderStatus = true;
        public boolean showEngageText = true;
        public boolean alwaysPursue = false;
        public boolean dismissOnLeave = true;
        public boolean withSalvage = true;
        public boolean printXPToDialog = false;
        public String noSalvageLeaveOptionText = null;
        public FIDDelegate delegate = null;
    }
}
