/*
 * Starts a new game through Launcher, which drives the mod plugin's lifecycle calls, then reads
 * back what those calls left in the sector. It checks faction relations, the registered script,
 * listener and campaign plugin, and that the script survives a few days of play.
 */
package data.scripts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import data.scripts.campaign.main.checker.SilentMainCampaignCheckerPlugin;
import data.scripts.campaign.main.stage01.SilentMainCampaignStage1Plugin;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import standin.Launcher;
import standin.Sector;

/** C1: the game's lifecycle calls on the mod plugin, through the stand-in launcher. */
class CJModPluginTest {
    @Test
    void lifecycleSetsRelationsScriptsListenersAndPlugin() throws Exception {
        Sector sector = Launcher.newGame(Path.of("."), 1L);

        FactionAPI imperium = sector.getFaction("Imperium_of_Man");
        // Each of these fifteen faction ids must be at VENGEFUL toward Imperium_of_Man after
        // setup.
        for (String id : new String[]{"HIVER", "fob", "Gudalanmu", "jc_sf", "mik", "mik_prion", "avali_explorer",
                "Jadeite_design", "Jadeite_survivors", "JD_Imperial_Fists", "ls_ba", "ls_bm", "ls_ds", "ls_es", "ls_go"}) {
            // The id is passed as the failure message, so a failing run names the faction whose
            // relation was left unset.
            assertEquals(RepLevel.VENGEFUL, imperium.getRelationshipLevel(id), id);
        }
        // independent stays NEUTRAL, which shows the hostility is applied to the listed ids only
        // and not to every faction.
        assertEquals(RepLevel.NEUTRAL, imperium.getRelationshipLevel("independent"));
        assertTrue(sector.getScripts().stream().anyMatch(s -> s instanceof SilentMainCampaignCheckerPlugin));
        assertTrue(sector.getListeners().stream().anyMatch(l -> l instanceof SilentMainCampaignStage1Plugin));
        assertTrue(sector.getPlugins().stream().anyMatch(p -> p instanceof SilentCampaignPlugin));

        // The checker keeps running while the home planet stays with the Imperium.
        sector.advanceDays(3f);
        assertTrue(sector.getScripts().stream().anyMatch(s -> s instanceof SilentMainCampaignCheckerPlugin));
    }
}
