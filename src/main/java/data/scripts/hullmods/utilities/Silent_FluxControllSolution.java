/*
 * Hull mod with no effects of its own that is mutually exclusive with
 * Silent_SpecifiedEnergyNetwork: each refuses ships whose variant already has the other's id, on
 * top of the manufacturer check.
 */
package data.scripts.hullmods.utilities;

import com.fs.starfarer.api.combat.ShipAPI;

public class Silent_FluxControllSolution extends Silent_BaseIomHullMod {

    public static final String ID = "Silent_FluxControllSolution";
    public static final String NAME = "幅能管制方案";

    @Override
    public boolean isApplicableToShip(ShipAPI ship) {
        return super.isApplicableToShip(ship) && !ship.getVariant().hasHullMod("Silent_SpecifiedEnergyNetwork");
    }

    @Override
    public String getUnapplicableReason(ShipAPI ship) {
        // A manufacturer failure reports the base reason first.
        if(!super.isApplicableToShip(ship)){
            return super.getUnapplicableReason(ship);
        }
        return "与 特化供能网络 不兼容!";
    }

    @Override
    public int getDisplaySortOrder() {
        return 1;
    }
}
