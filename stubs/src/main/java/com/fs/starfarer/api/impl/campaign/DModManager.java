/* Stand-in for the game's DModManager: D-mods as permanent hull mods on a variant. */
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

import java.util.Random;

public class DModManager {
    /** The stand-in has no hull mod specs: its D-mods are numbered perma mods under this prefix. */
    private static final String DMOD_PREFIX = "dmod_";
    public static final String DHULL_TAG = "dhull";

    public static int getNumDMods(ShipVariantAPI variant) {
        return (int) variant.getPermaMods().stream().filter(id -> id.startsWith(DMOD_PREFIX)).count();
    }

    public static void setDHull(ShipVariantAPI variant) {
        variant.addTag(DHULL_TAG);
    }

    public static void addDMods(FleetMemberAPI member, boolean canAddDestroyedMods, int num, Random random) {
        ShipVariantAPI variant = member.getVariant();
        for (int i = 0; i < num; i++) variant.addPermaMod(DMOD_PREFIX + (getNumDMods(variant) + 1));
    }
}
