/*
 * Raises every weapon's base range to at least RANGE_THRESHOLD. When the ship enters combat it
 * attaches a range listener that leaves the percent and mult terms neutral and adds a flat bonus
 * that closes the gap up to the threshold. The tooltip replaces the default description with text
 * built from the same constant.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.WeaponBaseRangeModifier;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

public class Silent_SynchronizedRangeFinder extends BaseHullMod {
    private static final float RANGE_THRESHOLD = 1000f;

    /**
     * Attached per ship at combat entry, so the bonus exists only during combat, not in the refit
     * screen.
     */
    public void applyEffectsAfterShipAddedToCombatEngine(ShipAPI ship, String id){
        ship.addListener(new WeaponBaseRangeModifier() {
            @Override
            public float getWeaponBaseRangePercentMod(ShipAPI ship, WeaponAPI weapon) {
                // Zero percent and a 1x multiplier leave those terms unchanged; only the flat term
                // carries the effect.
                return 0;
            }

            @Override
            public float getWeaponBaseRangeMultMod(ShipAPI ship, WeaponAPI weapon) {
                return  1;
            }

            @Override
            public float getWeaponBaseRangeFlatMod(ShipAPI ship, WeaponAPI weapon) {
                // The gap is measured from the spec's max range. Example: 700 gives +300, so the
                // base becomes 1000 before other modifiers. A weapon at 1200 gets 0, so longer
                // weapons never lose range.
                return weapon.getSpec().getMaxRange()<RANGE_THRESHOLD ?RANGE_THRESHOLD-weapon.getSpec().getMaxRange() :0;
            }
        });
    }

    @Override
    public boolean shouldAddDescriptionToTooltip(ShipAPI.HullSize hullSize, ShipAPI ship, boolean isForModSpec) {
        // Returning false suppresses the standard description; addPostDescriptionSection supplies
        // all the text.
        return false;
    }

    @Override
    public void addPostDescriptionSection(TooltipMakerAPI tooltip, ShipAPI.HullSize hullSize, ShipAPI ship, float width, boolean isForModSpec) {
        float pad = 10f;
        float smallPad = 3f;
        Color highlight = Misc.getHighlightColor();

        tooltip.addPara(
                "该舰船安装了一套先进火控引导系统，利用多模态的信息与态势整合，得以使武器在更远的距离内索敌并进行打击。",
                pad);

        tooltip.addSectionHeading("效果", Alignment.MID, smallPad);
        tooltip.addPara(
                " - 所有基础射程低于 %s su 的武器，基础射程提高至 %s su",
                pad, highlight, RANGE_THRESHOLD + "", RANGE_THRESHOLD + "");

    }
}
