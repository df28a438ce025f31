/*
 * Follows the stage-0 ambush. A jump into a procgen system may add a script to that system, and
 * that script spawns a hunting fleet about a minute later. A repeat jump within the cooldown
 * clears the old fleet. Defeating the fleet opens a tagged dialog, registers the commander, and
 * removes the listener. A second test shows that the listener also removes itself on a jump once
 * the quest stage is no longer 0.
 */
package data.scripts.campaign.main.stage01;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.campaign.CampaignEventListener;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import data.scripts.campaign.main.QuestRun;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import standin.Fleet;
import standin.Launcher;
import standin.Sector;
import standin.StarSystem;

/** C5: the stage-0 ambush after a player jump, and its defeat opening the dialog. */
class SilentMainCampaignStage1PluginTest {
    /**
     * The listener is looked up by class among the sector's listeners.
     */
    private static boolean listening(Sector sector) {
        return sector.getListeners().stream().anyMatch(l -> l instanceof SilentMainCampaignStage1Plugin);
    }

    @Test
    void jumpIntoEmptySystemBringsTheScavengersWhoseDefeatOpensTheDialog() throws Exception {
        Sector sector = Launcher.newGame(Path.of("."), 1L);
        // The first procgen system serves as the jump target.
        StarSystem target = (StarSystem) sector.getStarSystems().stream().filter(StarSystemAPI::isProcgen).findFirst().get();
        // Level 6 is too low: no ambush is prepared.
        sector.getPlayerPerson().setLevel(6);
        QuestRun.jumpInto(target);
        // The system gains no script, so no ambush was prepared.
        assertTrue(target.getScripts().isEmpty());

        // Level 7: each jump in rolls 50% for the ambush.
        sector.getPlayerPerson().setLevel(7);
        // At a 50% chance per jump, 60 straight failures have odds of 2^-60. The loop stops at the
        // first script added.
        for (int i = 0; i < 60 && target.getScripts().isEmpty(); i++) QuestRun.jumpInto(target);
        // Exactly one script is added; repeated rolls do not stack.
        assertEquals(1, target.getScripts().size());
        sector.advance(59.5f);
        assertNull(sector.getMemoryWithoutUpdate().get("$silent_main_s1_fleet_key"));
        // The fleet appears between 59.5 s and 60.5 s after the script was added, and is stored
        // under that memory key.
        sector.advance(1f);
        Fleet fleet = (Fleet) sector.getMemoryWithoutUpdate().get("$silent_main_s1_fleet_key");
        assertSame(target, fleet.getContainingLocation());
        assertTrue(fleet.hasTag("silent_main_s1_fleet"));
        // Its first assignment is INTERCEPT aimed at the player fleet.
        assertEquals(FleetAssignment.INTERCEPT, fleet.getAssignments().get(0).assignment);
        assertSame(sector.getPlayerFleet(), fleet.getAssignments().get(0).target);
        // Sustained burn is switched on so the fleet can close the distance.
        assertTrue(fleet.getAbilities().get("sustained_burn").isActive());

        // Within the 600 s cooldown a new jump clears the old ambush quietly and prepares none.
        for (int i = 0; i < 20; i++) QuestRun.jumpInto(target);
        // The earlier fleet is despawned as REACHED_DESTINATION, not destroyed, so it leaves
        // quietly.
        assertEquals(CampaignEventListener.FleetDespawnReason.REACHED_DESTINATION, fleet.getDespawnReason());
        assertTrue(target.getScripts().isEmpty());
        // No dialog opened when the fleet left that way.
        assertTrue(sector.getDialogsShown().isEmpty());

        // 600 s pass, the full cooldown, so the next jumps may roll again.
        sector.advance(600f);
        for (int i = 0; i < 60 && target.getScripts().isEmpty(); i++) QuestRun.jumpInto(target);
        // 60.5 s lets the new fleet spawn.
        sector.advance(60.5f);
        fleet = (Fleet) sector.getMemoryWithoutUpdate().get("$silent_main_s1_fleet_key");
        // 100 player ships make the engagement a certain win.
        QuestRun.fight(fleet, 100);
        assertEquals(CampaignEventListener.FleetDespawnReason.DESTROYED_BY_BATTLE, fleet.getDespawnReason());
        sector.advance(0.1f);
        // The dialog only appears on the next advance after the battle, and it carries the
        // silent_main_s1_defeated tag.
        assertTrue(sector.getDialogsShown().get(0).hasTag("silent_main_s1_defeated"));
        assertNotNull(sector.getImportantPeopleById().get("silent_main_s1_commander_id"));
        // After the ambush is beaten the listener removes itself.
        assertFalse(listening(sector));
    }

    @Test
    void listenerLeavesOnceTheStageHasMoved() throws Exception {
        Sector sector = Launcher.newGame(Path.of("."), 1L);
        sector.getPlayerPerson().setLevel(7);
        // The rule call with parameter 5 moves the quest off stage 0 before any jump.
        QuestRun.rule("5");
        QuestRun.jumpInto(sector.getStarSystem("Procgen 1"));
        // Level 7 would allow an ambush, yet the listener leaves on this jump because the stage
        // has moved.
        assertFalse(listening(sector));
    }
}
