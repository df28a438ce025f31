/* Stand-in for the game's FireAll: no dialog rules are loaded here, so a fired trigger is recorded and matches nothing. */
package com.fs.starfarer.api.impl.campaign.rulecmd;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FireAll {
    /** Every trigger fired, in order. */
    public static final List<String> FIRED = new ArrayList<>();

    public static boolean fire(String ruleId, InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap, String trigger) {
        FIRED.add(trigger);
        return false;
    }
}
