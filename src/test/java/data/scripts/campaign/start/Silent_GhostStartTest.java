/*
 * Runs a new game through Silent_GhostStart with a Dialog, then checks the player character,
 * fleet, cargo and credits, the dialog's options and preview fleet, the Nexerelin setup flags, and
 * the start location chosen by the scripts the start queued.
 */
package data.scripts.campaign.start;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.util.Misc;
import exerelin.campaign.ExerelinSetupData;
import exerelin.campaign.PlayerFactionStore;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import standin.Dialog;
import standin.Launcher;
import standin.Person;
import standin.Sector;

/** C9: the ghost start in the new-game dialog, and the scripts it queues. */
class Silent_GhostStartTest {
    @Test
    void ghostStartFillsTheCharacterAndPicksAFarStart() throws Exception {
        // easyMode and the independent faction are set before the game starts so the test can show
        // the start overriding both.
        ExerelinSetupData.getInstance().easyMode = true;
        PlayerFactionStore.setPlayerFactionIdNGC("independent");
        Dialog dialog = new Dialog(null);
        Sector sector = Launcher.newGame(Path.of("."), 1L, new Silent_GhostStart(), dialog);

        Person player = sector.getPlayerPerson();
        // XP is set to 1,000,000 by the start.
        assertEquals(1000000L, player.getXP());
        assertEquals("graphics/portraits/characters/zig_captain.png", player.getPortraitSprite());
        // The first fleet member is a changye_standard variant.
        assertEquals("changye_standard", sector.getPlayerFleet().getFleetData().getMembersListCopy().get(0).getVariant().getHullVariantId());
        CargoAPI cargo = sector.getPlayerFleet().getCargo();
        assertEquals(100f, cargo.getQuantity(CargoAPI.CargoItemType.RESOURCES, "supplies"));
        assertEquals(400f, cargo.getQuantity(CargoAPI.CargoItemType.RESOURCES, "fuel"));
        assertEquals(5000f, cargo.getCredits().get());
        // The dialog offers exactly these two options, in this order.
        assertEquals(List.of("nex_NGCDone", "silent_GhostStartBack"), List.copyOf(dialog.options.keySet()));
        // The preview fleet is made in the faction picked before the start switched it to the player's.
        CampaignFleetAPI preview = (CampaignFleetAPI) dialog.shown;
        assertEquals("independent", preview.getFaction().getId());
        // The preview flagship is captained by the player person itself.
        assertSame(player, preview.getFlagship().getCaptain());
        assertEquals("player", PlayerFactionStore.getPlayerFactionIdNGC());
        // The start turns freeStart on and easyMode off.
        assertTrue(ExerelinSetupData.getInstance().freeStart && !ExerelinSetupData.getInstance().easyMode);

        // The queued scripts ran: the flag, and a start at a jump point of a procgen system at least half the sector's height out.
        assertTrue(sector.getMemoryWithoutUpdate().getBoolean(Silent_GhostStart.GHOST_START_KEY));
        String start = sector.getMemoryWithoutUpdate().getString("$nex_startLocation");
        // The start location id is matched against the id of each system's first jump point to
        // find the chosen system.
        StarSystemAPI system = sector.getStarSystems().stream().filter(s -> s.getJumpPoints().get(0).getId().equals(start)).findFirst().orElseThrow();
        float h = Global.getSettings().getFloat("sectorHeight");
        // The squared distance is compared with h*h/4 to avoid a square root. With a height of
        // 12000, the system must lie at least 6000 from the origin.
        assertTrue(system.isProcgen() && Misc.getDistanceSq(system.getLocation(), Misc.ZERO) >= h * h / 4);
    }
}
