/*
 * Attaches a Silent_DimensionGapSubSystem to every ship carrying this hull mod and writes a custom
 * tooltip in place of the default description. The tooltip branches on two hull mods in the ship's
 * variant. SpecifiedEnergyNetwork text comes first; otherwise FluxControllSolution text appears;
 * otherwise both are listed as not installed. The values shown are either constants or are taken
 * straight from the ship's collision radius and max flux.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.shipsystems.Silent_DimensionGapSubSystem;

import java.awt.Color;

import org.magiclib.subsystems.MagicSubsystemsManager;

public class Silent_DimensionGapHullMod extends BaseHullMod {
    @Override
    public void applyEffectsAfterShipCreation(final ShipAPI ship, final String id) {
        // One subsystem instance is created per ship, and it receives that ship at construction.
        MagicSubsystemsManager.addSubsystemToShip(ship, new Silent_DimensionGapSubSystem(ship));
    }

    @Override
    public boolean shouldAddDescriptionToTooltip(ShipAPI.HullSize hullSize, ShipAPI ship, boolean isForModSpec) {
        // Returning false drops the default description, so the paragraphs below are the whole
        // tooltip text.
        return false;
    }

    @Override
    public void addPostDescriptionSection(TooltipMakerAPI tooltip, ShipAPI.HullSize hullSize, ShipAPI ship, float width, boolean isForModSpec) {
        float opad = 10f;
        float pad = 3f;
        Color c = Misc.getHighlightColor();

        tooltip.addPara("为舰船添加维度间隙系统, 按下 %s 键使用.", opad, Misc.getTextColor(), c, "L-ALT");
        tooltip.addPara("通过利用 P空间 的特殊属性，在合理的能量消耗下将舰体周围的全部射弹转移至高维空间的间隙当中，并使得舰船本身不可避免地进入相位状态，并通过强制性幅能排放降低压力水平。", opad, Misc.getTextColor());
        // This uses the addPara overload that takes a color and then padding, with no highlighted
        // arguments.
        tooltip.addPara(" - 现在它们永远也不能击中目标了。", Misc.getGrayColor(), pad).italicize();

        // the following sections need a ship
        if (ship == null) return;

        boolean FcsFlag = ship.getVariant().hasHullMod("Silent_FluxControllSolution");
        boolean SenFlag = ship.getVariant().hasHullMod("Silent_SpecifiedEnergyNetwork");

        tooltip.addSectionHeading("效果", Alignment.MID, opad);
        float dur = Silent_DimensionGapSubSystem.DURATION;
        // This rounds to tenths: 1.8 gives round(18.0) = 18, then 18 / 10f = 1.8. The step only
        // changes the value if the constant gets more decimals.
        dur = Math.round(dur * 10f) / 10f;
        tooltip.addPara("激发时抹除周身大范围内敌意弹体并进入 P 空间 %s 秒，期间进行强制的幅能排放，冷却时间 %s 秒。",
                opad, Misc.getTextColor(), c,
                "" + dur,
                "" + Silent_DimensionGapSubSystem.CD
        );
        tooltip.addPara("在相位状态下的时间流速与航速增益将随着幅能水平的上升而降低。",
                pad, Misc.getTextColor()
        );

        // This is checked before FcsFlag, so a variant with both mods shows only this fighter
        // text. The radius is four times the collision radius, for example 150 gives 600.0, and it
        // is printed without rounding.
        if (SenFlag) {
            tooltip.addPara("激发时将周围 %s su范围内所有来自该舰船的战机将被卷裹入间隙当中，并在系统结束时重新释放回母舰周围。",
                    opad, Misc.getTextColor(), c, "" + Silent_DimensionGapSubSystem.SEN_RANGE_FRAC * ship.getCollisionRadius()
            );
        } else {
            if (FcsFlag) {
                // Damage is 3% of max flux, so 10000 max flux gives 300.0. Both figures are joined
                // to the string unrounded, so a fractional result prints with all of its float
                // digits.
                tooltip.addPara("系统结束时释放 %s 道造成 %s 能量伤害（基于幅能容量）的电弧，最大射程为 %s su",
                        opad, Misc.getGrayColor(), c,
                        ""+Silent_DimensionGapSubSystem.FCS_ARC_CNT,
                        ""+Silent_DimensionGapSubSystem.FCS_ARC_DAM_PERCENT_PER_CAP*ship.getMaxFlux(),
                        ""+Silent_DimensionGapSubSystem.FCS_ARC_RANGE_FRAC*ship.getCollisionRadius()
                );
            }
        }

        Color col = new Color(80, 80, 80, 75);
        // This keeps the same precedence as the paragraphs above, so the heading always matches
        // the text already shown.
        if (SenFlag) {
            tooltip.addSectionHeading("特化供能网络 的扰动", Misc.getGrayColor(), col, Alignment.MID, opad);
            tooltip.addPara(" - 特殊效果： %s", opad, Misc.getGrayColor(), c, "改变了系统的具体行为");
        } else {
            if (FcsFlag) {
                tooltip.addSectionHeading("幅能管制方案 的扰动", Misc.getGrayColor(), col, Alignment.MID, opad);
                tooltip.addPara(" - 特殊效果： %s", opad, Misc.getGrayColor(), c, "改变了系统的具体行为");
            } else {
                tooltip.addSectionHeading("未安装的修正插件", Misc.getGrayColor(), col, Alignment.MID, opad);
                tooltip.addPara(" # %s [-]", opad, Misc.getGrayColor(), c, "特化供能网络");
                tooltip.addPara(" # %s [-]", pad, Misc.getGrayColor(), c, "幅能管制方案");
            }
        }
    }
}
