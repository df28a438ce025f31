/*
 * Hooks the mod into the game lifecycle. Shaders are set up at application load, and the sector is
 * generated when a new game starts. After the new-game time pass, faction relations are set and
 * the main campaign's checker script and stage-1 listener are attached. On every game load, the
 * campaign plugin that picks custom battle creation is registered.
 */
package data.scripts;

import com.fs.starfarer.api.BaseModPlugin;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.SectorAPI;

import data.scripts.campaign.main.checker.SilentMainCampaignCheckerPlugin;
import data.scripts.campaign.main.stage01.SilentMainCampaignStage1Plugin;
import data.scripts.kernel.shader.SilentShaderCore;
import data.scripts.world.Silent_Worldgen;

public class CJModPlugin extends BaseModPlugin {
    @Override
    public void onNewGameAfterTimePass() {
        adjustReputations(Global.getSector());

        // The checker script and the stage-1 listener are added only here, so they exist only in
        // games started as new games with this plugin active.
        Global.getSector().addScript(new SilentMainCampaignCheckerPlugin());
        Global.getSector().addListener(new SilentMainCampaignStage1Plugin(false));
    }

    //给各派系初始化关系
    private static void adjustReputations(SectorAPI sector) {
        FactionAPI imperium = sector.getFaction("Imperium_of_Man");
        final String[] enemiesArray = new String[]{
                "HIVER", "fob", "Gudalanmu", "jc_sf", "mik",
                "mik_prion", "avali_explorer", "Jadeite_design", "Jadeite_survivors",
                "JD_Imperial_Fists", "ls_ba", "ls_bm", "ls_ds", "ls_es", "ls_go",
        };
        // Each listed faction id is set to VENGEFUL, the lowest reputation level, toward the
        // Imperium_of_Man faction.
        for (String enemyStr : enemiesArray) {
            imperium.setRelationship(enemyStr, RepLevel.VENGEFUL);
        }
    }

    @Override
    public void onGameLoad(boolean newGame) {
        Global.getSector().registerPlugin(new SilentCampaignPlugin());
    }

    @Override
    public void onApplicationLoad() {
        SilentShaderCore.init();
    }

    @Override
    public void onNewGame() {
        new Silent_Worldgen().generate(Global.getSector());
    }
}
