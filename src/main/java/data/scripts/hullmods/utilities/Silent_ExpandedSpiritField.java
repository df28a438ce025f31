/*
 * Hull mod that, once the ship is created, adds a 20 percent modifier keyed by the hull mod id to
 * the shield cap bonus stat and states it in the tooltip.
 */
package data.scripts.hullmods.utilities;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.hullmods.shield.StructuralShieldStats;

public class Silent_ExpandedSpiritField extends Silent_BaseIomHullMod {
    private static final float CAP_MOD = 20f;

    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        StructuralShieldStats.getStat(ship, StructuralShieldStats.STAT_CAPACITY_KEY).modifyPercent(id,CAP_MOD);
    }

    @Override
    public void addPostDescriptionSection(TooltipMakerAPI tooltip, ShipAPI.HullSize hullSize, ShipAPI ship, float width, boolean isForModSpec) {
        // CAP_MOD of 20 prints as 20.0 after rounding to one decimal.
        tooltip.addPara(" - 灵能锁层: 最大容量修正 + %s %%", 10f, Misc.getHighlightColor(), ""+Math.round(CAP_MOD*10f)/10f);
    }
}
