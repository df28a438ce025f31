package data.scripts.campaign.main;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.impl.campaign.FleetInteractionDialogPluginImpl;
import com.fs.starfarer.api.impl.campaign.rulecmd.SilentMainCampaignChangeStageCMD;
import com.fs.starfarer.api.util.Misc;
import java.util.HashMap;
import standin.Dialog;
import standin.Fleet;
import standin.JumpPoint;
import standin.Sector;
import standin.Tooltip;

/** What the player and the rules do in the quest's tests: jumps, fights, rule calls, reading intel. */
public final class QuestRun {
    private QuestRun() {}

    /** The player's fleet jumps from hyperspace into the system. */
    public static void jumpInto(StarSystemAPI system) {
        JumpPoint inner = (JumpPoint) system.getJumpPoints().get(0);
        Sector sector = (Sector) Global.getSector();
        sector.jump((Fleet) sector.getPlayerFleet(), (JumpPointAPI) inner.getDestinations().get(0).getDestination());
    }

    /** The player, with the given number of ships, engages the fleet and leaves the encounter dialog. */
    public static Dialog fight(CampaignFleetAPI fleet, int playerShips) {
        Fleet player = (Fleet) Global.getSector().getPlayerFleet();
        while (player.getMembersListCopy().size() < playerShips) player.addFleetMember("player_ship");
        Dialog dialog = new Dialog(fleet);
        dialog.open(new FleetInteractionDialogPluginImpl());
        dialog.pick(FleetInteractionDialogPluginImpl.OptionId.ENGAGE);
        dialog.pick(FleetInteractionDialogPluginImpl.OptionId.LEAVE);
        return dialog;
    }

    /** A rule calls the stage command with the given parameter line. */
    public static boolean rule(String params) {
        return new SilentMainCampaignChangeStageCMD().execute("rule", null, Misc.tokenize(params), new HashMap<>());
    }

    /** The intel's list entry and description, as the intel screen shows them. */
    public static String text(IntelInfoPlugin intel) {
        Tooltip t = new Tooltip();
        intel.createIntelInfo(t, IntelInfoPlugin.ListInfoMode.INTEL);
        intel.createSmallDescription(t, 400f, 0f);
        return t.toString();
    }
}
