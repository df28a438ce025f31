/*
 * Aborts the storyline each unpaused frame once the campaign's home planet is no longer owned by
 * Imperium_of_Man, or, with nexerelin enabled, once that faction no longer exists. Both cases set
 * stage -1 through SilentMainCampaignChangeStageCMD, and stage -1 is also what makes isDone finish
 * this script.
 */
package data.scripts.campaign.main.checker;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.impl.campaign.rulecmd.SilentMainCampaignChangeStageCMD;

import data.scripts.campaign.main.SilentMainCampaignStats;

public class SilentMainCampaignCheckerPlugin implements EveryFrameScript {
    @Override
    public boolean isDone() {
        return SilentMainCampaignStats.getStage() == -1;
    }

    @Override
    public boolean runWhilePaused() {
        return false;
    }

    @Override
    public void advance(float amount) {
        PlanetAPI planet = SilentMainCampaignStats.getHomePlanet();

        // With no home planet or no owner there is nothing to compare yet, so this frame is
        // skipped rather than treated as a loss.
        if (planet == null) return;
        if (planet.getFaction() == null) return;

        if (!planet.getFaction().getId().equals("Imperium_of_Man")) {
            SilentMainCampaignChangeStageCMD.execute(-1);
            return;
        }

        // The Nexerelin helper is only reached when that mod is enabled.
        if (Global.getSettings().getModManager().isModEnabled("nexerelin")) {
            if (!SilentMainCampaignCheckerNexHelper.doesFactionExist()) {
                SilentMainCampaignChangeStageCMD.execute(-1);
            }
        }
    }
}
