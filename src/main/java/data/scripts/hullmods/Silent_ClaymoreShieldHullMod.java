/*
 * Attaches a Silent_ClaymoreShieldSubSystem to each ship built with this hull mod through
 * MagicLib's subsystem manager, and writes the hull mod's tooltip in place of the default
 * description. The tooltip reads range and damage from the subsystem's static compRange and
 * compDamageForInfo, rounded to one decimal. It then shows one of three modifier sections,
 * depending on which of two other hull mods the ship's variant carries.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.shipsystems.Silent_ClaymoreShieldSubSystem;

import java.awt.Color;

import org.magiclib.subsystems.MagicSubsystemsManager;

public class Silent_ClaymoreShieldHullMod extends Silent_BaseIomHullMod {
    @Override
    public void applyEffectsAfterShipCreation(final ShipAPI ship, final String id) {
        // A fresh subsystem instance is built for each ship and gets that ship at construction, so
        // no subsystem state is shared between ships.
        MagicSubsystemsManager.addSubsystemToShip(ship, new Silent_ClaymoreShieldSubSystem(ship));
    }

    @Override
    public boolean shouldAddDescriptionToTooltip(ShipAPI.HullSize hullSize, ShipAPI ship, boolean isForModSpec) {
        // Returning false drops the default description, so the text written in
        // addPostDescriptionSection stands in for it.
        return false;
    }

    @Override
    public void addPostDescriptionSection(TooltipMakerAPI tooltip, ShipAPI.HullSize hullSize, ShipAPI ship, float width, boolean isForModSpec) {
        float opad = 10f;
        float pad = 3f;
        Color c = Misc.getHighlightColor();

        tooltip.addPara("为舰船添加晶棱放射系统, 按下 %s 键使用.", opad, Misc.getTextColor(), c, "L-ALT");
        tooltip.addPara("战术性地改变舰船的供能策略，将大量能量重定向至镀层扩散装置，造成巨大的爆炸，从而摧毁诸如战机和导弹一类的小型目标。", opad, Misc.getTextColor());


        // the following sections need a ship
        if (ship == null) return;

        // The flags are read from the variant, so the tooltip reflects the hull mods fitted right
        // now.
        boolean FcsFlag = ship.getVariant().hasHullMod("Silent_FluxControllSolution");
        boolean SenFlag = ship.getVariant().hasHullMod("Silent_SpecifiedEnergyNetwork");

        tooltip.addSectionHeading("效果", Alignment.MID, opad);
        // Math.round(x * 10f) / 10f keeps one decimal: a range of 512.34 gives round(5123.4) =
        // 5123, then 5123 / 10f = 512.3. The cooldown shows the subsystem's base CD, 25.0, not
        // the value compCD adjusts for the installed hull mods.
        tooltip.addPara(" - 在充能完毕后对舰船周身半径为 %s su 的圆形范围内所有敌方舰船造成最高 %s 能量伤害，冷却时间 %s s。",
                opad, Misc.getTextColor(), c,
                "" + Math.round(Silent_ClaymoreShieldSubSystem.compRange(ship) * 10f) / 10f,
                "" + Math.round(Silent_ClaymoreShieldSubSystem.compDamageForInfo(ship) * 10f) / 10f,
                "" + Silent_ClaymoreShieldSubSystem.CD
        );
        // Math.round on a float returns an int, so 670 stays 670 and dividing by 10f gives 67.0
        // for display.
        tooltip.addPara(" # 以上的伤害数值基于 %s x %s %%，并可受到来自其他插件的修正。",
                opad, Misc.getGrayColor(), c,
                "舰船当前剩余的镀层能量",
                "" + Math.round(670f) / 10f
        ).italicize();
        tooltip.addPara(" # 以上的射程数值基于 %s ，不低于 %s su，并可受到来自其他插件的修正。",
                pad, Misc.getGrayColor(), c,
                "舰船的碰撞半径",
                "" + Silent_ClaymoreShieldSubSystem.RANGE_MIN
        ).italicize();
        // A translucent dark gray background shared by whichever of the three modifier headings
        // below is shown.
        Color col = new Color(80, 80, 80, 75);
        // Only one section is ever shown. SpecifiedEnergyNetwork is tested first, so it wins when
        // both mods are fitted, and the else branch lists both mods as not installed.
        if (SenFlag) {
            tooltip.addSectionHeading("特化供能网络 的扰动", Misc.getGrayColor(), col, Alignment.MID, opad);
            // Each figure is a constant in tenths, for example 1120 becomes 112.0 percent. This
            // class uses these numbers only for display, not in any calculation.
            tooltip.addPara(" - 冷却时间修正 x %s %%", opad, Misc.getGrayColor(), c,
                    "" + Math.round(1120f) / 10f);
            tooltip.addPara(" - 射程修正 x %s %%", pad, Misc.getGrayColor(), c,
                    "" + Math.round(850f) / 10f);
            tooltip.addPara(" - 伤害修正 x %s %%", pad, Misc.getGrayColor(), c,
                    "" + Math.round(1200f) / 10f);
        } else if (FcsFlag) {
            tooltip.addSectionHeading("幅能管制方案 的扰动", Misc.getGrayColor(), col, Alignment.MID, opad);
            tooltip.addPara(" - 冷却时间修正 x %s %%", opad, Misc.getGrayColor(), c,
                    "" + Math.round(800f) / 10f);
            tooltip.addPara(" - 射程修正 x %s %%", pad, Misc.getGrayColor(), c,
                    "" + Math.round(1250f) / 10f);
            tooltip.addPara(" - 伤害修正 x %s %%", pad, Misc.getGrayColor(), c,
                    "" + Math.round(850f) / 10f);
        } else {
            tooltip.addSectionHeading("未安装的修正插件", Misc.getGrayColor(), col, Alignment.MID, opad);
            tooltip.addPara(" # %s [-]", opad, Misc.getGrayColor(), c, "特化供能网络");
            tooltip.addPara(" # %s [-]", pad, Misc.getGrayColor(), c, "幅能管制方案");
        }
    }
    @Override
    public float getTooltipWidth() {
        // A fixed tooltip width, independent of the width argument passed to
        // addPostDescriptionSection.
        return 419;
    }

    @Override
    public int getDisplaySortOrder() {
        return -1;
    }
}
