/*
 * Counterpart of Silent_FluxControllSolution: the id string checked below must stay equal to that
 * class's ID constant, and sort order 2 lists this mod after that one.
 */
package data.scripts.hullmods.utilities;

import com.fs.starfarer.api.combat.ShipAPI;

public class Silent_SpecifiedEnergyNetwork extends Silent_BaseIomHullMod {

    public static final String ID = "Silent_SpecifiedEnergyNetwork";
    public static final String NAME = "特化供能网络";

    @Override
    public boolean isApplicableToShip(ShipAPI ship) {
        return super.isApplicableToShip(ship) && !ship.getVariant().hasHullMod("Silent_FluxControllSolution");
    }

    @Override
    public String getUnapplicableReason(ShipAPI ship) {
        if(!super.isApplicableToShip(ship)){
            return super.getUnapplicableReason(ship);
        }
        return "与 幅能管制方案 不兼容!";
    }

    @Override
    public int getDisplaySortOrder() {
        return 2;
    }
}
