/*
 * Moves the main campaign to a given stage and posts the intel entry for that stage. Rules call
 * the command form with the stage number as the first token. That form parses the number and hands
 * it to the static execute, which other code can also call directly. The current stage lives in
 * sector memory under STAGE_KEY and is read back through SilentMainCampaignStats.getStage, so
 * setting the same stage twice does nothing and each new stage adds at most one intel item.
 */
package com.fs.starfarer.api.impl.campaign.rulecmd;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.campaign.main.SilentMainCampaignStats;
import data.scripts.campaign.main.checker.SilentMainCampaignStageAbortIntel;
import data.scripts.campaign.main.end.SilentMainCampaignStageEndIntel;
import data.scripts.campaign.main.stage01.SilentMainCampaignStage1Intel;
import data.scripts.campaign.main.stage02.SilentMainCampaignStage2Intel;
import data.scripts.campaign.main.stage03.SilentMainCampaignStage3Intel;
import data.scripts.campaign.main.stage04.SilentMainCampaignStage4Intel;
import data.scripts.campaign.main.stage05.SilentMainCampaignStage5Intel;
import data.scripts.campaign.main.stage06.SilentMainCampaignStage6Intel;
import data.scripts.campaign.main.stage07.SilentMainCampaignStage7Intel;
import data.scripts.campaign.main.stage08.SilentMainCampaignStage8Intel;
import data.scripts.campaign.main.stage09.SilentMainCampaignStage9Intel;
import data.scripts.campaign.main.stage10.SilentMainCampaignStage10Intel;
import data.scripts.campaign.main.stage11.SilentMainCampaignStage11Intel;
import data.scripts.campaign.main.stage12.SilentMainCampaignStage12Intel;
import data.scripts.campaign.main.stage13.SilentMainCampaignStage13Intel;

import java.util.List;
import java.util.Map;

public class SilentMainCampaignChangeStageCMD extends BaseCommandPlugin {
    @Override
    public boolean execute(String ruleId, InteractionDialogAPI dialog, List<Misc.Token> params, Map<String, MemoryAPI> memoryMap) {
        // Only the first token is read. A non-numeric token makes parseInt throw
        // NumberFormatException, and an empty token list throws from get(0).
        int stage = Integer.parseInt(params.get(0).string);
        execute(stage);
        // Always returns false, whatever the stage change did.
        return false;
    }

    public static void execute(int stage) {
        // Skipping an unchanged stage keeps its intel from being added twice. Because getStage
        // reports 0 when nothing is stored, a request for stage 0 on a save that never set a stage
        // also does nothing.
        if (stage == SilentMainCampaignStats.getStage()) return;
        // The stage is written before any intel is created, so anything that reads getStage from
        // here on sees the new value.
        Global.getSector().getMemoryWithoutUpdate().set(SilentMainCampaignStats.STAGE_KEY, stage);


        // Negative values mark the end (-2) and the abort (-1) of the campaign. Stage 0 and any
        // value above 13 are stored but add no intel.
        if (stage == -2) Global.getSector().getIntelManager().addIntel(new SilentMainCampaignStageEndIntel());
        if (stage == -1) Global.getSector().getIntelManager().addIntel(new SilentMainCampaignStageAbortIntel());
        if (stage == 1) Global.getSector().getIntelManager().addIntel(new SilentMainCampaignStage1Intel());
        if (stage == 2) Global.getSector().getIntelManager().addIntel(new SilentMainCampaignStage2Intel());
        if (stage == 3) Global.getSector().getIntelManager().addIntel(new SilentMainCampaignStage3Intel());
        if (stage == 4) Global.getSector().getIntelManager().addIntel(new SilentMainCampaignStage4Intel());
        if (stage == 5) Global.getSector().getIntelManager().addIntel(new SilentMainCampaignStage5Intel());
        if (stage == 6) Global.getSector().getIntelManager().addIntel(new SilentMainCampaignStage6Intel());
        if (stage == 7) Global.getSector().getIntelManager().addIntel(new SilentMainCampaignStage7Intel());
        if (stage == 8) Global.getSector().getIntelManager().addIntel(new SilentMainCampaignStage8Intel());
        if (stage == 9) Global.getSector().getIntelManager().addIntel(new SilentMainCampaignStage9Intel());
        if (stage == 10) Global.getSector().getIntelManager().addIntel(new SilentMainCampaignStage10Intel());
        if (stage == 11) Global.getSector().getIntelManager().addIntel(new SilentMainCampaignStage11Intel());
        if (stage == 12) Global.getSector().getIntelManager().addIntel(new SilentMainCampaignStage12Intel());
        if (stage == 13) Global.getSector().getIntelManager().addIntel(new SilentMainCampaignStage13Intel());
    }
}
