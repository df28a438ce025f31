/*
 * Drives the three salvage specials through Salvage.open and Dialog.pick, checking after each
 * option the options offered, the rule triggers fired, the quest stage, and whether the wreck
 * stays in its system. Each test sets the stage it needs first, with
 * SilentMainCampaignChangeStageCMD.execute, because the specials offer different choices per
 * stage. FireAll.FIRED is a static record shared between tests, so each test clears it just before
 * the pick it checks.
 */
package data.scripts.campaign.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.DModManager;
import com.fs.starfarer.api.impl.campaign.rulecmd.FireAll;
import com.fs.starfarer.api.impl.campaign.rulecmd.SilentMainCampaignChangeStageCMD;
import com.fs.starfarer.api.util.Misc;
import data.scripts.campaign.main.stage01.SilentRevengeDerelictSalvageSpecial;
import data.scripts.campaign.main.stage07.SilentLongNightSalvageSpecial;
import data.scripts.campaign.main.stage12.SilentPolarDaySalvageSpecial;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.lwjgl.input.Keyboard;
import standin.Dialog;
import standin.Launcher;
import standin.Salvage;
import standin.Sector;

/** C8: the three salvage specials, each option, through the stand-in salvage dialog. */
class SalvageSpecialsTest {
    /**
     * Adds a fresh custom entity of type wreck, with faction neutral and a null id, to Ultima
     * Vigilis to carry the special under test.
     */
    private static SectorEntityToken wreck(Sector sector) {
        return sector.getStarSystem("Ultima Vigilis").addCustomEntity(null, "wreck", "wreck", "neutral");
    }

    @Test
    void longNightBlastFiresTheRuleAndLeaveSetsStage8() throws Exception {
        Sector sector = Launcher.newGame(Path.of("."), 1L);
        // The stages are executed one at a time, 1 through 7, to reach stage 7 in order rather
        // than jumping straight to it.
        for (int stage = 1; stage <= 7; stage++) SilentMainCampaignChangeStageCMD.execute(stage);
        SectorEntityToken wreck = wreck(sector);
        // The location is captured first because after LEAVE the wreck is gone and is checked only
        // through the system's entity list.
        LocationAPI system = wreck.getContainingLocation();
        SilentLongNightSalvageSpecial.getSpecialData(wreck, "长夜-级", true, true);
        // Clearing here leaves only the trigger fired by the EVADE pick in the list.
        FireAll.FIRED.clear();

        Dialog dialog = Salvage.open(wreck);
        // At first EVADE is the only option offered.
        assertEquals(List.of(SilentLongNightSalvageSpecial.EVADE), List.copyOf(dialog.options.keySet()));
        dialog.pick(SilentLongNightSalvageSpecial.EVADE);
        assertEquals(List.of("SilentLongNightRecoveryEnd"), FireAll.FIRED);
        // After EVADE, LEAVE is bound to the escape key.
        assertEquals(Keyboard.KEY_ESCAPE, dialog.shortcuts.get(SilentLongNightSalvageSpecial.LEAVE));
        // EVADE alone does not move the quest; the stage changes only on LEAVE.
        assertEquals(7, SilentMainCampaignStats.getStage());

        dialog.pick(SilentLongNightSalvageSpecial.LEAVE);
        assertEquals(8, SilentMainCampaignStats.getStage());
        assertTrue(dialog.dismissed);
        // Leaving removes the wreck from its system, so the special cannot be opened again.
        assertFalse(system.getAllEntities().contains(wreck));
    }

    @Test
    void polarDayRecoveryAddsTheWreckedShipAndAbortLeavesIt() throws Exception {
        Sector sector = Launcher.newGame(Path.of("."), 1L);
        SectorEntityToken wreck = wreck(sector);
        LocationAPI system = wreck.getContainingLocation();
        // No stage is executed here; the Polar Day special works from the starting stage.
        SilentPolarDaySalvageSpecial.getSpecialData(wreck, true, true);

        Dialog dialog = Salvage.open(wreck);
        // ABORT closes the dialog and changes nothing: the wreck stays and the fleet, empty at the
        // start, gains no ship.
        dialog.pick(SilentPolarDaySalvageSpecial.ABORT);
        assertTrue(dialog.dismissed);
        assertTrue(system.getAllEntities().contains(wreck));
        assertTrue(sector.getPlayerFleet().getFleetData().getMembersListCopy().isEmpty());

        FireAll.FIRED.clear();
        dialog = Salvage.open(wreck);
        // Reopening the dialog shows the ship that RECOVERY would add, so its variant can be
        // checked before recovery.
        FleetMemberAPI ship = (FleetMemberAPI) dialog.shown;
        assertEquals("silent_polar_day_SP", ship.getVariant().getHullVariantId());
        // The shown ship carries 4 d-mods and the d-hull tag.
        assertEquals(4, DModManager.getNumDMods(ship.getVariant()));
        assertTrue(ship.getVariant().hasTag(DModManager.DHULL_TAG));
        // The recovery rolls hull and CR between the fleet's ship_recovery stats.
        for (String s : List.of("hull_min", "hull_max", "cr_min", "cr_max"))
            sector.getPlayerFleet().getStats().getDynamic().getStat("ship_recovery_" + s).modifyFlat("test", s.startsWith("hull") ? 0.8f : 0.4f);
        // With min and max both set to 0.8 for hull and 0.4 for CR, the roll has only one possible
        // result, so the exact values below can be asserted.
        dialog.pick(SilentPolarDaySalvageSpecial.RECOVERY);
        // The fleet now holds the very object that was shown, not a copy.
        assertEquals(List.of(ship), sector.getPlayerFleet().getFleetData().getMembersListCopy());
        assertEquals(0.8f, ship.getStatus().getHullFraction());
        assertEquals(0.4f, ship.getRepairTracker().getCR());
        assertEquals(List.of("SilentPolarDayRecovery"), FireAll.FIRED);
        dialog.pick(SilentPolarDaySalvageSpecial.LEAVE);
        assertTrue(dialog.dismissed);
        // LEAVE after recovery removes the wreck, whereas ABORT before it did not.
        assertFalse(system.getAllEntities().contains(wreck));
    }

    @Test
    void revengeDerelictIsSealedAtStage1AndRecoveredAtStage4() throws Exception {
        Sector sector = Launcher.newGame(Path.of("."), 1L);
        // At stage 1 the revenge derelict exists somewhere in the sector.
        SilentMainCampaignChangeStageCMD.execute(1);
        // The derelict is found by its silent_main_s2_rev tag across all systems; orElseThrow
        // fails the test if it was not placed.
        SectorEntityToken derelict = sector.getStarSystems().stream().flatMap(s -> s.getAllEntities().stream())
                .filter(e -> e.hasTag("silent_main_s2_rev")).findFirst().orElseThrow();
        LocationAPI system = derelict.getContainingLocation();

        Dialog dialog = Salvage.open(derelict);
        // At stage 1 the derelict is sealed and offers only LEAVE.
        assertEquals(List.of(SilentRevengeDerelictSalvageSpecial.LEAVE), List.copyOf(dialog.options.keySet()));
        dialog.pick(SilentRevengeDerelictSalvageSpecial.LEAVE);
        // Leaving it advances the stage to 2, yet the derelict stays in place for later.
        assertEquals(2, SilentMainCampaignStats.getStage());
        assertTrue(dialog.dismissed);
        assertTrue(system.getAllEntities().contains(derelict));

        // Stages 2 and 3: still sealed, the only choice is to leave it.
        dialog = Salvage.open(derelict);
        assertEquals(List.of(SilentRevengeDerelictSalvageSpecial.ABORT), List.copyOf(dialog.options.keySet()));

        // The stages are moved 3 and then 4, in order, to unseal the derelict.
        SilentMainCampaignChangeStageCMD.execute(3);
        SilentMainCampaignChangeStageCMD.execute(4);
        FireAll.FIRED.clear();
        dialog = Salvage.open(derelict);
        dialog.pick(SilentRevengeDerelictSalvageSpecial.RECOVERY);
        // Index 0 is the recovered ship because the player fleet started empty.
        FleetMemberAPI ship = sector.getPlayerFleet().getFleetData().getMembersListCopy().get(0);
        assertEquals("复仇女神", ship.getShipName());
        // The ship shown in the dialog is the same object that joined the fleet.
        assertSame(dialog.shown, ship);
        assertEquals(List.of("SilentRevengeRecovery"), FireAll.FIRED);
        dialog.pick(SilentRevengeDerelictSalvageSpecial.LEAVE);
        // Leaving after recovery moves the stage from 4 to 5.
        assertEquals(5, SilentMainCampaignStats.getStage());
        assertFalse(system.getAllEntities().contains(derelict));
        // The salvage special is also cleared from the entity, not just the entity removed.
        assertNull(Misc.getSalvageSpecial(derelict));
    }
}
