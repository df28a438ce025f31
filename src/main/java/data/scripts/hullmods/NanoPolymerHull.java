/*
 * Before ship creation, adds a flat 10000 to the dynamic "individual_ship_recovery_mod" stat and
 * multiplies break probability by 0, zeroing it.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;

public class NanoPolymerHull extends BaseHullMod {
    @Override
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        stats.getDynamic().getMod("individual_ship_recovery_mod").modifyFlat(id, 10000.0f);
        stats.getBreakProb().modifyMult(id, 0);
    }
}
