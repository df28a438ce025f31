/*
 * Starts a new game and walks the quest through its stages by calling rule, jumping, fighting and
 * advancing time, then checks each stage's intel, marked people and entities, fleets and wrecks.
 * Every test builds its own sector with Launcher.newGame, and the helpers intel, important, tagged
 * and beat all read that field. The main test must run its stages in order, because later checks
 * reuse what earlier stages created: the derelict found at stage 1 is the map target at stage 4.
 * The other tests cover a released patrol, a quest aborted by losing the home planet, and a
 * repeated stage.
 */
package com.fs.starfarer.api.impl.campaign.rulecmd;

import static data.scripts.campaign.main.QuestRun.fight;
import static data.scripts.campaign.main.QuestRun.jumpInto;
import static data.scripts.campaign.main.QuestRun.rule;
import static data.scripts.campaign.main.QuestRun.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignEventListener;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.RuleBasedInteractionDialogPluginImpl;
import data.scripts.campaign.main.SilentMainCampaignStats;
import data.scripts.campaign.main.stage01.SilentRevengeDerelictSalvageSpecial;
import data.scripts.campaign.main.stage02.SilentMainCampaignStage2Plugin;
import data.scripts.campaign.main.stage07.SilentLongNightSalvageSpecial;
import data.scripts.campaign.main.stage10.SilentMainCampaignStage10Plugin;
import data.scripts.campaign.main.stage12.SilentPolarDaySalvageSpecial;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import standin.Dialog;
import standin.Engine;
import standin.Fleet;
import standin.Launcher;
import standin.Sector;

/** C6: the quest's stages as the rules call them, each stage intel's set-up and the moves made in Java. */
class SilentMainCampaignChangeStageCMDTest {
    /**
     * Assigned by Launcher.newGame at the start of each test, so no helper may run before that
     * call.
     */
    private Sector sector;

    /**
     * Advances 0.1 first so the new stage's intel can be added and the last one removed. Then
     * exactly one intel must remain, named "SilentMainCampaign" plus simpleName:
     * intel("Stage4Intel") expects SilentMainCampaignStage4Intel. It must also be important and
     * tagged story_critical.
     */
    private IntelInfoPlugin intel(String simpleName) {
        sector.advance(0.1f);
        assertEquals(1, sector.getIntel().size(), "the last stage's intel ended");
        IntelInfoPlugin intel = sector.getIntel().get(0);
        assertEquals("SilentMainCampaign" + simpleName, intel.getClass().getSimpleName());
        assertTrue(intel.isImportant() && intel.getIntelTags(null).contains("story_critical"));
        return intel;
    }

    /**
     * A PersonAPI is read from its own memory; any other object is cast to SectorEntityToken and
     * throws ClassCastException if it is not one. Boolean.TRUE.equals makes a missing
     * $missionImportant, read as null, count as not marked.
     */
    private static boolean important(Object o) {
        return Boolean.TRUE.equals(o instanceof PersonAPI p ? p.getMemoryWithoutUpdate().get("$missionImportant")
                : ((SectorEntityToken) o).getMemoryWithoutUpdate().get("$missionImportant"));
    }

    /**
     * Returns the first entity in the system carrying the tag; orElseThrow fails the test with
     * NoSuchElementException when no entity has it.
     */
    private SectorEntityToken tagged(StarSystemAPI sys, String tag) {
        return sys.getAllEntities().stream().filter(e -> e.hasTag(tag)).findFirst().orElseThrow();
    }

    /** The player beats the guard fleet: its wreck carries the special and the dialog turns to the trigger's rules. */
    private SectorEntityToken beat(CampaignFleetAPI fleet, String trigger) {
        // Cleared so that the check below sees only the triggers fired during this fight.
        FireAll.FIRED.clear();
        Dialog dialog = fight(fleet, 200);
        assertTrue(fleet.isEmpty());
        assertFalse(dialog.dismissed);
        // The trigger must be both the dialog's initial trigger and the only trigger fired.
        assertEquals(trigger, ((RuleBasedInteractionDialogPluginImpl) dialog.getPlugin()).getInitialTrigger());
        assertEquals(List.of(trigger), FireAll.FIRED);
        SectorEntityToken wreck = dialog.getInteractionTarget();
        // The wreck must sit at the beaten fleet's position, in the same containing location.
        assertEquals(fleet.getLocation(), wreck.getLocation());
        assertSame(fleet.getContainingLocation(), wreck.getContainingLocation());
        return wreck;
    }

    /**
     * Each seed builds a different game, and one run walks stages 1 to 13 and then -2 in a single
     * sector.
     */
    @ParameterizedTest
    @ValueSource(longs = {1L, 3L, 5L})
    void stagesOneToThirteenSetUpTheQuest(long seed) throws Exception {
        sector = Launcher.newGame(Path.of("."), seed);
        SectorEntityToken home = SilentMainCampaignStats.getHomePlanet();

        // 1: the derelict with its special, the beacon with two wrecks, the threat fleet guarding the derelict.
        assertFalse(rule("1"));
        IntelInfoPlugin intel = intel("Stage1Intel");
        // The target system's name comes from sector memory, and the stage-1 intel text must
        // mention it.
        String sysName = sector.getMemoryWithoutUpdate().getString("$silent_main_s2_target_loc");
        StarSystemAPI s1 = sector.getStarSystem(sysName);
        assertTrue(text(intel).contains(sysName));
        SectorEntityToken revenge = tagged(s1, "silent_main_s2_rev");
        // The derelict carries the special data that getSpecialData creates, stored under
        // $salvageSpecialData.
        assertInstanceOf(SilentRevengeDerelictSalvageSpecial.SilentRevengeRecoverySpecialData.class,
                revenge.getMemoryWithoutUpdate().get("$salvageSpecialData"));
        Fleet threat = (Fleet) s1.getFleets().get(0);
        assertEquals("threat", threat.getFaction().getId());
        // The threat fleet's first assignment targets the derelict itself.
        assertSame(revenge, threat.getAssignments().get(0).target);
        SectorEntityToken beacon = sector.getHyperspace().getEntityById("silent_beacon");
        // Exactly two hyperspace entities have the custom type "wreck".
        assertEquals(2, sector.getHyperspace().getAllEntities().stream()
                .filter(e -> "wreck".equals(((standin.Entity) e).getCustomEntityType())).count());
        assertTrue(beacon.hasTag("silent_main_s2_beacon"));

        // 2: a patrol meets the player in Ultima Vigilis; beating it opens two dialogs; the market opened moves to 3.
        rule("2");
        intel("Stage2Intel");
        assertTrue(important(home));
        StarSystemAPI uv = sector.getStarSystem("Ultima Vigilis");
        jumpInto(uv);
        // The advance after the jump lets the stage spawn its patrol before the patrol is read
        // from memory.
        sector.advance(0.1f);
        Fleet patrol = (Fleet) sector.getMemoryWithoutUpdate().get("$silent_main_s2_fleet_key");
        assertSame(uv, patrol.getContainingLocation());
        assertEquals(FleetAssignment.INTERCEPT, patrol.getAssignments().get(0).assignment);
        fight(patrol, 200);
        sector.advance(0.1f);
        assertTrue(sector.getDialogsShown().get(0).hasTag("silent_main_s2_defeated"));
        // Opening the home market moves the quest to stage 3 and removes the stage-2 plugin from
        // the sector's listeners.
        sector.openMarket(home.getMarket());
        assertEquals(3, SilentMainCampaignStats.getStage());
        assertFalse(sector.getListeners().stream().anyMatch(l -> l instanceof SilentMainCampaignStage2Plugin));
        // The invitation dialog appears only after 12 more days.
        sector.advance(12f);
        assertTrue(sector.getDialogsShown().get(1).hasTag("silent_main_s2_invitation"));

        // 3: KK, in the important people and the market's comm directory.
        intel = intel("Stage3Intel");
        PersonAPI kk = SilentMainCampaignStats.getKK();
        assertSame(kk, sector.getImportantPeopleById().get("silent_main_kk"));
        assertTrue(((standin.Market) home.getMarket()).getPeople().contains(kk));
        assertTrue(important(kk));
        assertSame(home, intel.getMapLocation(null));

        // 4 marks the derelict; 5 moves to 6 after 30 days; 6 marks planet and KK.
        rule("4");
        assertSame(revenge, intel("Stage4Intel").getMapLocation(null));
        // At stage 4 neither the home planet nor KK stays marked.
        assertFalse(important(home) || important(kk));
        rule("5");
        intel("Stage5Intel");
        // 29.8 days must leave the stage at 5; the next 0.2 days reach 30 and move it to 6, which
        // checks the timer's boundary.
        sector.advanceDays(29.8f);
        assertEquals(5, SilentMainCampaignStats.getStage());
        sector.advanceDays(0.2f);
        assertEquals(6, SilentMainCampaignStats.getStage());
        intel("Stage6Intel");
        assertTrue(important(home) && important(kk));

        // 7: the guardian fleet, rebuilt when it goes another way, leaves the Long Night wreck when beaten.
        rule("7");
        intel = intel("Stage7Intel");
        assertFalse(important(home) || important(kk));
        Fleet guard = (Fleet) sector.getMemoryWithoutUpdate().getFleet("$silent_main_s7_fleet_key");
        assertEquals("changye_SP", guard.getFlagship().getVariant().getHullVariantId());
        // The intel text ends with the ship count capped at 10: a 14-ship fleet reads "10 ships",
        // a 7-ship fleet reads "7 ships".
        assertTrue(text(intel).endsWith(Math.min(10, guard.getMembersListCopy().size()) + " ships"));
        // Despawning the fleet as too far away must store a new fleet under the same key, and
        // assertNotSame proves it was rebuilt.
        guard.despawn(CampaignEventListener.FleetDespawnReason.PLAYER_FAR_AWAY, null);
        Fleet guard2 = (Fleet) sector.getMemoryWithoutUpdate().getFleet("$silent_main_s7_fleet_key");
        assertNotSame(guard, guard2);
        SectorEntityToken wreck = beat(guard2, "AfterLongNightDefeat");
        assertInstanceOf(SilentLongNightSalvageSpecial.SilentLongNightSpecialData.class, wreck.getMemoryWithoutUpdate().get("$salvageSpecialData"));
        // After the defeat the key still holds the beaten fleet rather than a new one.
        assertSame(guard2, sector.getMemoryWithoutUpdate().getFleet("$silent_main_s7_fleet_key"));

        // 8 marks planet and KK, and clears them when it ends; 9 moves to 10 after 14 days.
        rule("8");
        intel("Stage8Intel");
        assertTrue(important(home) && important(kk));
        rule("9");
        intel("Stage9Intel");
        assertFalse(important(home) || important(kk));
        // 14 days at stage 9 move the quest to stage 10.
        sector.advanceDays(14f);
        assertEquals(10, SilentMainCampaignStats.getStage());

        // 10: the station with KK; the jump there brings the merged fleet; its defeat leaves a wreck.
        intel = intel("Stage10Intel");
        SectorEntityToken station = intel.getMapLocation(null);
        StarSystemAPI s10 = station.getStarSystem();
        // KK is the station's active person.
        assertSame(kk, ((standin.Entity) station).getActivePerson());
        jumpInto(s10);
        Fleet merged = (Fleet) sector.getMemoryWithoutUpdate().getFleet("$silent_main_s10_fleet_key");
        assertEquals("guardian_Standard", merged.getFlagship().getVariant().getHullVariantId());
        assertEquals("alpha_core", merged.getCommander().getAICoreId());
        // The merged fleet must hold at least one hull each from derelict, remnant and threat.
        assertTrue(merged.getMembersListCopy().stream().map(m -> m.getHullId()).toList().containsAll(List.of("derelict", "remnant", "threat")));
        beat(merged, "AfterAIFleetDefeat");
        // Beating the merged fleet removes the stage-10 plugin from the sector's listeners.
        assertFalse(sector.getListeners().stream().anyMatch(l -> l instanceof SilentMainCampaignStage10Plugin));

        // 11 points at the station; 12 the Polar Day fleet and its wreck; 13 marks station and KK.
        rule("11");
        assertSame(station, intel("Stage11Intel").getMapLocation(null));
        rule("12");
        intel("Stage12Intel");
        assertFalse(important(station));
        Fleet polar = (Fleet) sector.getMemoryWithoutUpdate().getFleet("$silent_main_s12_fleet_key");
        assertEquals("silent_polar_day_SP", polar.getFlagship().getVariant().getHullVariantId());
        wreck = beat(polar, "AfterPolarDayDefeat");
        // The engagement's battle was made by the plugin picked against the Polar Day flagship, with its glow.
        assertTrue(((Engine) Global.getCombatEngine()).getLayeredPlugins().stream().anyMatch(p -> p.getClass().getSimpleName().equals("AmbientRenderer")));
        assertInstanceOf(SilentPolarDaySalvageSpecial.SilentPolarDaySpecialData.class, wreck.getMemoryWithoutUpdate().get("$salvageSpecialData"));
        rule("13");
        intel("Stage13Intel");
        assertTrue(important(station) && important(kk));

        // -2: the end intel, which ends itself after about 30 s.
        rule("-2");
        intel("StageEndIntel");
        assertFalse(important(station) || important(kk));
        // 31 seconds is past the end intel's roughly 30-second life, so the intel list is empty
        // afterwards.
        sector.advance(31f);
        assertTrue(sector.getIntel().isEmpty());
    }

    /** The patrol released when the sanctuary market opens is no longer the stage's: beating it later opens no stage-2 dialog. */
    @Test
    void patrolReleasedAtTheSanctuaryIsBeatenLaterWithoutTheStageTwoDialogs() throws Exception {
        // The patrol is read from memory before the market opens, so the fight below uses the
        // fleet the stage released.
        sector = Launcher.newGame(Path.of("."), 1L);
        rule("2");
        jumpInto(sector.getStarSystem("Ultima Vigilis"));
        sector.advance(0.1f);
        Fleet patrol = (Fleet) sector.getMemoryWithoutUpdate().get("$silent_main_s2_fleet_key");
        sector.openMarket(SilentMainCampaignStats.getHomePlanet().getMarket());
        assertEquals(3, SilentMainCampaignStats.getStage());
        fight(patrol, 200);
        // 13 days is longer than the 12 days the invitation needed in the main test, yet no dialog
        // of any kind may appear.
        sector.advance(13f);
        assertTrue(sector.getDialogsShown().isEmpty());
    }

    /** The home planet is lost while a stage waits: that stage's timer or jump listener leaves the quest aborted. */
    @ParameterizedTest
    @ValueSource(ints = {5, 9, 10})
    void questAbortedDuringAStageStaysAborted(int stage) throws Exception {
        sector = Launcher.newGame(Path.of("."), 1L);
        rule("3");
        rule(String.valueOf(stage));
        ((standin.Planet) SilentMainCampaignStats.getHomePlanet()).setFaction("independent");
        sector.advance(0.1f);
        assertEquals(-1, SilentMainCampaignStats.getStage());
        // At stage 10 the jump into the target system runs the jump listener, which must not spawn
        // the stage-10 fleet.
        if (stage == 10) jumpInto(SilentMainCampaignStats.pickSystem("$silent_main_s10_target_loc_key"));
        // 30 days cover both the 30-day timer of stage 5 and the 14-day timer of stage 9, and the
        // stage must still read -1.
        sector.advanceDays(30f);
        assertEquals(-1, SilentMainCampaignStats.getStage());
        assertNull(sector.getMemoryWithoutUpdate().get("$silent_main_s10_fleet_key"));
    }

    @Test
    void unchangedStageDoesNothing() throws Exception {
        sector = Launcher.newGame(Path.of("."), 1L);
        // After stage 5 is set, the second call must leave the stage at 5 and add no intel, so
        // exactly one remains.
        rule("5");
        rule("5 9");
        assertEquals(1, sector.getIntel().size());
        assertEquals(5, SilentMainCampaignStats.getStage());
    }
}
