/* Stand-in for the game's RuleBasedInteractionDialogPluginImpl: on init it fires its trigger through the rules. */
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.impl.campaign.rulecmd.FireAll;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the game, this stub fires with an empty memory map and ignores chosen options.
 */
public class RuleBasedInteractionDialogPluginImpl implements InteractionDialogPlugin {
    private final String initialTrigger;
    private final Map<String, MemoryAPI> memoryMap = new HashMap<>();

    public RuleBasedInteractionDialogPluginImpl(String initialTrigger) {
        this.initialTrigger = initialTrigger;
    }

    public String getInitialTrigger() {
        return initialTrigger;
    }

    public void init(InteractionDialogAPI dialog) {
        FireAll.fire(null, dialog, memoryMap, initialTrigger);
    }

    public void optionSelected(String optionText, Object optionData) {
    }
}
