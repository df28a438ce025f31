/*
 * Base for these hull mods, limiting them to ships whose hull manufacturer equals the string
 * below; equals is called on the literal, so a null manufacturer is refused without an exception.
 */
package data.scripts.hullmods.utilities;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.ShipAPI;

public class Silent_BaseIomHullMod extends BaseHullMod {
    @Override
    public boolean isApplicableToShip(ShipAPI ship) {
        return "人类联合帝国".equals(ship.getHullSpec().getManufacturer());
    }
    @Override
    public String getUnapplicableReason(ShipAPI ship) {
        if(!"人类联合帝国".equals(ship.getHullSpec().getManufacturer())){
            return "非 人类联合帝国 舰船!";
        }
        return null;
    }
}
