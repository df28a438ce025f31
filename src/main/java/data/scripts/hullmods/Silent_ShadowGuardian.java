/*
 * Hides the ship from sensors and makes it sturdier. Before creation it multiplies sensor profile
 * by zero. After creation it registers a 2x multiplier on the structural shield's capacity bonus
 * (kept in the ship's custom data) and cuts damage taken from all four damage types by 25%. The tooltip section prints both figures from the same
 * constants.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;
import data.scripts.hullmods.shield.StructuralShieldStats;

import java.awt.Color;

public class Silent_ShadowGuardian extends BaseHullMod {

    // Shield capacity mult
    private static final float STRUCTURE_SHIELD_CAP_MULT = 2.0f;

    // Damage taken percent (all damage types)
    private static final float DAMAGE_TAKEN_MOD_PERCENT = -25f;


    boolean once;

    @Override
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        // A multiplier of zero zeroes the profile no matter what other flat or percent modifiers
        // the stat carries.
        stats.getSensorProfile().modifyMult(id, 0f);
    }

    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        // Stored under the hullmod id, so reapplying on each creation replaces this entry instead
        // of stacking it.
        StatBonus mod = StructuralShieldStats.getStat(ship, StructuralShieldStats.STAT_CAPACITY_KEY);
        mod.modifyMult(id, STRUCTURE_SHIELD_CAP_MULT);

        // The -25 percent brings each taken-multiplier to 0.75 when no other percent modifiers
        // apply; percent modifiers from other sources add to it.
        ship.getMutableStats().getKineticDamageTakenMult().modifyPercent(id, DAMAGE_TAKEN_MOD_PERCENT);
        ship.getMutableStats().getHighExplosiveDamageTakenMult().modifyPercent(id, DAMAGE_TAKEN_MOD_PERCENT);
        ship.getMutableStats().getEnergyDamageTakenMult().modifyPercent(id, DAMAGE_TAKEN_MOD_PERCENT);
        ship.getMutableStats().getFragmentationDamageTakenMult().modifyPercent(id, DAMAGE_TAKEN_MOD_PERCENT);
        once = false;
    }

    @Override
    public void addPostDescriptionSection(TooltipMakerAPI tooltip,
                                          ShipAPI.HullSize hullSize,
                                          ShipAPI ship,
                                          float width,
                                          boolean isForModSpec) {
        float pads = 3f;
        Color highlight = Misc.getHighlightColor();

        tooltip.addSectionHeading("效果", Alignment.MID, pads);
        // STRUCTURE_SHIELD_CAP_MULT + "" renders as "2.0" in the highlighted %s slot.
        tooltip.addPara(" - 灵能镀层：容量增加至 %s 倍。", 10f, Misc.getTextColor(), highlight, STRUCTURE_SHIELD_CAP_MULT + "");
        // Negating the constant shows "25.0", and %% prints a literal percent sign.
        tooltip.addPara(" - 受到的所有伤害降低 %s %%", pads, Misc.getTextColor(), highlight, -DAMAGE_TAKEN_MOD_PERCENT + "");
    }


}
