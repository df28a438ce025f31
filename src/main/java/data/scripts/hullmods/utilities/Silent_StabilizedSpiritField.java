/*
 * Hull mod that, at ship creation, raises the recovery stat by 30 percent and lowers the
 * structural threshold stat by 15 percent, both keyed by the hull mod id, and lists both in the
 * tooltip.
 */
package data.scripts.hullmods.utilities;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.hullmods.shield.StructuralShieldStats;

public class Silent_StabilizedSpiritField extends Silent_BaseIomHullMod {
    private static final float THRESHOLD_MOD = -15f;
    private static final float REC_SPEED_MOD = 30f;

    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        StructuralShieldStats.getStat(ship, StructuralShieldStats.STAT_RECOVER_SPEED_KEY).modifyPercent(id,REC_SPEED_MOD);
        StructuralShieldStats.getStat(ship, StructuralShieldStats.STAT_THRESHOLD_KEY).modifyPercent(id,THRESHOLD_MOD);
    }

    @Override
    public void addPostDescriptionSection(TooltipMakerAPI tooltip, ShipAPI.HullSize hullSize, ShipAPI ship, float width, boolean isForModSpec) {
        tooltip.addPara(" - 灵能锁层: 恢复速度修正 + %s %%", 10f, Misc.getHighlightColor(), ""+Math.round(REC_SPEED_MOD*10f)/10f);
        // The threshold modifier is negative, so it is negated for display after the minus sign:
        // -15 prints as 15.0.
        tooltip.addPara(" - 灵能锁层: 最大减伤时的灵能阈值修正 - %s %%", 3f, Misc.getHighlightColor(), ""+Math.round(-THRESHOLD_MOD*10f)/10f);
    }
}
