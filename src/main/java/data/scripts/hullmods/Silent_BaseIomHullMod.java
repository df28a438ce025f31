/*
 * Shared base for hull mods that may only be installed when the variant already carries
 * Silent_IomCoreHullMod; subclasses inherit this check and its refusal message.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.ShipAPI;

public class Silent_BaseIomHullMod extends BaseHullMod {
    
    @Override
    public boolean isApplicableToShip(ShipAPI ship) {
        return ship.getVariant().hasHullMod("Silent_IomCoreHullMod");
    }    
    
    @Override
    public String getUnapplicableReason(ShipAPI ship) {
        if (!ship.getVariant().hasHullMod("Silent_IomCoreHullMod")) {
            return "非 人类联合帝国 舰船!";}
        return null;
    }    
}
