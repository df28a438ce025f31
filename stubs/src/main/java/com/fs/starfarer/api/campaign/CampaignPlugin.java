/* Stand-in for the game's CampaignPlugin: only the picks the mod offers. */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.PluginPick;

public interface CampaignPlugin {
    PluginPick<BattleCreationPlugin> pickBattleCreationPlugin(SectorEntityToken opponent);

    enum PickPriority {
        LOWEST,
        CORE_GENERAL,
        CORE_SPECIFIC,
        MOD_GENERAL,
        MOD_SPECIFIC,
        MOD_SET,
        HIGHEST,
    }
}
