/* Stand-in for the game's DModManager: D-mods as permanent hull mods on a variant. */
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DModManager {
    public static final String[] DMODS = {
            "degraded_engines", "faulty_grid", "compromised_armor", "damaged_deck", "glitched_sensors", "erratic_injector",
    };
    public static final String DHULL_TAG = "dhull";

    public static int getNumDMods(ShipVariantAPI variant) {
        int n = 0;
        for (String id : DMODS) {
            if (variant.getPermaMods().contains(id)) n++;
        }
        return n;
    }

    public static void setDHull(ShipVariantAPI variant) {
        variant.addTag(DHULL_TAG);
    }

    public static void addDMods(FleetMemberAPI member, boolean canAddDestroyedMods, int num, Random random) {
        ShipVariantAPI variant = member.getVariant();
        List<String> free = new ArrayList<>();
        for (String id : DMODS) {
            if (!variant.getPermaMods().contains(id)) free.add(id);
        }
        for (int i = 0; i < num && !free.isEmpty(); i++) {
            variant.addPermaMod(free.remove(random.nextInt(free.size())));
        }
    }
}
