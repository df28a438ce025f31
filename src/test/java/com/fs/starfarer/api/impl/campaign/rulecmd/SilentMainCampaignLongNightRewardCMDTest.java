/*
 * Checks the Long Night reward command against a new game whose changye_SP variant lists three
 * wings, one of them twice. The command runs once with no parameters, and the test then reads both
 * the player fleet's cargo and the lines the dialog collected.
 */
package com.fs.starfarer.api.impl.campaign.rulecmd;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.util.Misc;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import org.junit.jupiter.api.Test;
import standin.Dialog;
import standin.Launcher;
import standin.Sector;

/** C7: the Long Night reward gives one LPC per wing of changye_SP, with a line each. */
class SilentMainCampaignLongNightRewardCMDTest {
    @Test
    void oneChipPerWingListing() throws Exception {
        Sector sector = Launcher.newGame(Path.of("."), 1L);
        // The repeated silent_wing_a is the point of the case: three entries with two distinct ids
        // should give 2 + 1 chips, not one per distinct id.
        Global.getSettings().getVariant("changye_SP").getWings().addAll(List.of("silent_wing_a", "silent_wing_b", "silent_wing_a"));
        Dialog dialog = new Dialog(null);

        new SilentMainCampaignLongNightRewardCMD().execute("rule", dialog, Misc.tokenize(""), new HashMap<>());

        CargoAPI cargo = sector.getPlayerFleet().getCargo();
        assertEquals(2f, cargo.getQuantity(CargoAPI.CargoItemType.FIGHTER_CHIP, "silent_wing_a"));
        assertEquals(1f, cargo.getQuantity(CargoAPI.CargoItemType.FIGHTER_CHIP, "silent_wing_b"));
        // There is one line per wing entry, not per distinct id, so the repeat counts again here:
        // 3 lines, not 2.
        assertEquals(3, dialog.text.size());
        // Index 1 holds the second entry's line, so the lines follow the order of the wing list.
        assertEquals("获得 silent_wing_b 战机", dialog.text.get(1));
    }
}
