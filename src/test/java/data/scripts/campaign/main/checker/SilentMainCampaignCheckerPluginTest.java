/*
 * Checks that the checker script ends the quest, by setting the stage to -1, once the home planet
 * stops belonging to the Imperium. The abort leaves a single intel that expires by itself, and the
 * checker then leaves the sector's scripts. With the nexerelin mod id enabled, the test shows that
 * the market's faction, not the planet's, decides the outcome.
 */
package data.scripts.campaign.main.checker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.Global;
import data.scripts.campaign.main.QuestRun;
import data.scripts.campaign.main.SilentMainCampaignStats;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import standin.Launcher;
import standin.Market;
import standin.Sector;
import standin.Settings;

/** C4: the checker script aborts the quest when the home planet is lost. */
class SilentMainCampaignCheckerPluginTest {
    private static boolean checkerRuns(Sector sector) {
        return sector.getScripts().stream().anyMatch(s -> s instanceof SilentMainCampaignCheckerPlugin);
    }

    @Test
    void homePlanetTakenAbortsTheQuest() throws Exception {
        Sector sector = Launcher.newGame(Path.of("."), 1L);
        ((standin.Planet) SilentMainCampaignStats.getHomePlanet()).setFaction("independent");
        // One short advance is enough for the checker to notice the change.
        sector.advance(0.1f);

        assertEquals(-1, SilentMainCampaignStats.getStage());
        assertEquals(1, sector.getIntel().size());
        SilentMainCampaignStageAbortIntel abort = (SilentMainCampaignStageAbortIntel) sector.getIntel().get(0);
        assertTrue(QuestRun.text(abort).startsWith("任务中止"));
        assertFalse(checkerRuns(sector));
        // The abort intel ends itself after 30 seconds.
        sector.advance(29f);
        // 29.1 s have passed since the change, and the intel is still listed.
        assertEquals(1, sector.getIntel().size());
        sector.advance(1.5f);
        // At 30.6 s the intel has removed itself.
        assertTrue(sector.getIntel().isEmpty());
    }

    @Test
    void withNexerelinTheFactionMustStillExist() throws Exception {
        Sector sector = Launcher.newGame(Path.of("."), 1L);
        ((Settings) Global.getSettings()).getEnabledMods().add("nexerelin");
        sector.advanceDays(1f);
        // A day passes with the home planet unchanged and the stage still at 0.
        assertEquals(0, SilentMainCampaignStats.getStage());

        // The Imperium loses its last market: Nexerelin no longer counts it, though the planet still shows it.
        ((Market) SilentMainCampaignStats.getHomePlanet().getMarket()).setFactionId("independent");
        sector.advance(0.1f);
        // Only the market's faction was changed, yet the quest aborts.
        assertEquals(-1, SilentMainCampaignStats.getStage());
        assertFalse(checkerRuns(sector));
    }
}
