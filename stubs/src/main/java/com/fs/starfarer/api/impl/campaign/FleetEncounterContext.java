/* Stand-in for the game's FleetEncounterContext: only the members the mod calls. */
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.fleet.FleetMemberAPI;

import java.util.Random;

public class FleetEncounterContext {
    /** Readies a recovered ship: it keeps the given shares of its weapons and wings (all of them at 1). */
    public static void prepareShipForRecovery(FleetMemberAPI member, boolean retainAllHullmods, boolean retainKnownHullmods,
                                              boolean clearSMods, float weaponRetainProb, float wingRetainProb, Random salvageRandom) {
        member.getRepairTracker().setCR(Math.max(0f, member.getRepairTracker().getCR()));
    }
}
