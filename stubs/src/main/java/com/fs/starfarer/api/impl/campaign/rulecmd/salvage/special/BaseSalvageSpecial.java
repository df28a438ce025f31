/* Stand-in for the game's BaseSalvageSpecial: the dialog parts a salvage special works with and its end flags. */
package com.fs.starfarer.api.impl.campaign.rulecmd.salvage.special;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.impl.campaign.rulecmd.salvage.SalvageSpecialInteraction;
import com.fs.starfarer.api.ui.OptionPanelAPI;
import com.fs.starfarer.api.ui.TextPanelAPI;
import com.fs.starfarer.api.ui.VisualPanelAPI;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class BaseSalvageSpecial implements SalvageSpecialInteraction.SalvageSpecialPlugin {
    protected InteractionDialogAPI dialog;
    protected TextPanelAPI text;
    protected OptionPanelAPI options;
    protected VisualPanelAPI visual;
    protected CampaignFleetAPI playerFleet;
    protected SectorEntityToken entity;
    protected Map<String, MemoryAPI> memoryMap = new HashMap<>();
    protected Random random = new Random();
    private boolean done;
    private boolean endWithContinue = true;
    private boolean shouldAbortSalvageAndRemoveEntity;

    public void init(InteractionDialogAPI dialog, Object specialData) {
        this.dialog = dialog;
        text = dialog.getTextPanel();
        options = dialog.getOptionPanel();
        visual = dialog.getVisualPanel();
        entity = dialog.getInteractionTarget();
        playerFleet = Global.getSector().getPlayerFleet();
    }

    public void optionSelected(String optionText, Object optionData) {
    }

    protected void addText(String line) {
        text.addPara(line);
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public boolean endWithContinue() {
        return endWithContinue;
    }

    public void setEndWithContinue(boolean endWithContinue) {
        this.endWithContinue = endWithContinue;
    }

    public boolean shouldAbortSalvageAndRemoveEntity() {
        return shouldAbortSalvageAndRemoveEntity;
    }

    public void setShouldAbortSalvageAndRemoveEntity(boolean value) {
        shouldAbortSalvageAndRemoveEntity = value;
    }
}
