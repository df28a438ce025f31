/*
 * Gives battles against a fleet whose flagship uses the silent_polar_day hull a dedicated battle
 * creation plugin at mod-specific priority.
 */
package data.scripts;

import com.fs.starfarer.api.PluginPick;
import com.fs.starfarer.api.campaign.BaseCampaignPlugin;
import com.fs.starfarer.api.campaign.BattleCreationPlugin;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;

import data.scripts.campaign.main.stage12.SilentPolarDayBattleCreationPlugin;

public class SilentCampaignPlugin extends BaseCampaignPlugin {
    @Override
    public PluginPick<BattleCreationPlugin> pickBattleCreationPlugin(SectorEntityToken opponent) {
        if (opponent instanceof CampaignFleetAPI fleet) {
            // Compares the hull id rather than the variant, so any variant of that hull qualifies.
            if (fleet.getFlagship().getHullId().equals("silent_polar_day")) {
                return new PluginPick<>(new SilentPolarDayBattleCreationPlugin(), CampaignPlugin.PickPriority.MOD_SPECIFIC);
            }
        }

        // Returning null leaves the choice to other plugins for any opponent that is not such a
        // fleet.
        return null;
    }
}
