/*
 * Gives the player one of each fighter wing fitted to the changye_SP variant and reports each one
 * in the dialog text by the wing's name from its spec.
 */
package com.fs.starfarer.api.impl.campaign.rulecmd;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.util.Misc;

import java.util.List;
import java.util.Map;

public class SilentMainCampaignLongNightRewardCMD extends BaseCommandPlugin {
    @Override
    public boolean execute(String ruleId, InteractionDialogAPI dialog, List<Misc.Token> params, Map<String, MemoryAPI> memoryMap) {
        ShipVariantAPI var = Global.getSettings().getVariant("changye_SP");
        // A wing id listed more than once on the variant is added, and announced, once per
        // listing. The dialog must be non-null, since its text panel is used for every wing.
        var.getWings().forEach(id -> {
            Global.getSector().getPlayerFleet().getCargo().addFighters(id, 1);
            dialog.getTextPanel().addPara("获得 " + Global.getSettings().getFighterWingSpec(id).getWingName() + " 战机", Misc.getPositiveHighlightColor());
        });

        return false;
    }
}
