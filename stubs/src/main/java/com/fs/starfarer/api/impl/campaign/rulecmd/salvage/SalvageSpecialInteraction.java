/* Stand-in for the game's SalvageSpecialInteraction: the data a salvage entity carries and the plugin it makes. */
package com.fs.starfarer.api.impl.campaign.rulecmd.salvage;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;

public class SalvageSpecialInteraction {
    public interface SalvageSpecialData {
        SalvageSpecialPlugin createSpecialPlugin();
    }

    public interface SalvageSpecialPlugin {
        void init(InteractionDialogAPI dialog, Object specialData);
        void optionSelected(String optionText, Object optionData);
        boolean isDone();
        boolean endWithContinue();
        boolean shouldAbortSalvageAndRemoveEntity();
    }
}
