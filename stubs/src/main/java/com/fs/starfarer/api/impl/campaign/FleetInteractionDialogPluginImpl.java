/*
 * Stand-in for the game's FleetInteractionDialogPluginImpl: its config, the config generator the game finds in fleet memory,
 * and the delegate. As a dialog plugin it offers engage and leave: engaging makes the battle context (the delegate's
 * battleContextCreated), starts the battle that the campaign plugins' battle creation plugin makes (standin.Combat),
 * resolves it as the stand-in battle and, when the player wins, the salvage (postPlayerSalvageGeneration);
 * leaving calls notifyLeave, despawns a fleet left with no ships while the dialog is still open, then dismisses the
 * dialog when the config says so.
 */
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignEventListener;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.combat.BattleCreationContext;

import java.nio.file.Path;

import standin.Battle;
import standin.Cargo;
import standin.Combat;

public class FleetInteractionDialogPluginImpl implements InteractionDialogPlugin {
    public enum OptionId {
        ENGAGE,
        LEAVE,
    }

    private FIDConfig config;
    private InteractionDialogAPI dialog;
    private CampaignFleetAPI otherFleet;
    /** The last battle's context, as the delegate left it. */
    public BattleCreationContext context;

    public FleetInteractionDialogPluginImpl() {
    }

    public FleetInteractionDialogPluginImpl(FIDConfig config) {
        this.config = config;
    }

    /** Takes the config from the generator in the fleet's memory (a plain one when there is none) and offers the options. */
    public void init(InteractionDialogAPI dialog) {
        this.dialog = dialog;
        otherFleet = (CampaignFleetAPI) dialog.getInteractionTarget();
        if (config == null) {
            Object gen = otherFleet.getMemoryWithoutUpdate().get(CONFIG_GEN_KEY);
            config = gen instanceof FIDConfigGen g ? g.createConfig() : new FIDConfig();
        }
        dialog.getVisualPanel().showFleetInfo("Your fleet", Global.getSector().getPlayerFleet(), otherFleet.getName(), otherFleet);
        dialog.getOptionPanel().clearOptions();
        dialog.getOptionPanel().addOption("Engage", OptionId.ENGAGE);
        dialog.getOptionPanel().addOption("Leave", OptionId.LEAVE);
    }

    public void optionSelected(String optionText, Object optionData) {
        if (optionData == OptionId.ENGAGE) {
            CampaignFleetAPI player = Global.getSector().getPlayerFleet();
            context = new BattleCreationContext(player, otherFleet);
            if (config.delegate != null) config.delegate.battleContextCreated(dialog, context);
            new Combat(Path.of("."), context);
            if (new Battle(player, otherFleet).fight() == player) {
                CargoAPI salvage = new Cargo();
                if (config.delegate != null) config.delegate.postPlayerSalvageGeneration(dialog, new FleetEncounterContext(), salvage);
            }
            dialog.getOptionPanel().clearOptions();
            String leave = !config.withSalvage && config.noSalvageLeaveOptionText != null ? config.noSalvageLeaveOptionText : "Leave";
            dialog.getOptionPanel().addOption(leave, OptionId.LEAVE);
        } else if (optionData == OptionId.LEAVE) {
            if (config.delegate != null) config.delegate.notifyLeave(dialog);
            if (otherFleet.isEmpty()) otherFleet.despawn(CampaignEventListener.FleetDespawnReason.DESTROYED_BY_BATTLE, null);
            if (config.dismissOnLeave) dialog.dismiss();
        }
    }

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
