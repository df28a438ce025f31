/*
 * Attaches a Silent_ImmuningFieldSubSystem to each ship with this hull mod and replaces the
 * default description with a fixed tooltip. Unlike the other subsystem hull mods, this tooltip has
 * no ship-dependent sections, so it renders the same whether or not a ship is given.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.shipsystems.Silent_ImmuningFieldSubSystem;

import java.awt.Color;

import org.magiclib.subsystems.MagicSubsystemsManager;

public class Silent_ImmuningFieldHullMod extends BaseHullMod {
    @Override
    public void applyEffectsAfterShipCreation(final ShipAPI ship, final String id) {
        // A separate subsystem instance is created for each ship after the ship is built.
        MagicSubsystemsManager.addSubsystemToShip(ship, new Silent_ImmuningFieldSubSystem(ship));
    }

    @Override
    public boolean shouldAddDescriptionToTooltip(ShipAPI.HullSize hullSize, ShipAPI ship, boolean isForModSpec) {
        // Returning false hides the default description, leaving only the text added below.
        return false;
    }

    @Override
    public void addPostDescriptionSection(TooltipMakerAPI tooltip, ShipAPI.HullSize hullSize, ShipAPI ship, float width, boolean isForModSpec) {
        float opad = 10f;
        float pads = 3f;
        Color c = Misc.getHighlightColor();

        tooltip.addPara("为舰船添加维度融合系统, 按下 %s 键使用.", opad, Misc.getTextColor(), c, "L-ALT");
        tooltip.addPara("将当前维度与另一个维度进行部分融合，将射弹在异界的投影拖拽回现实，让其撞毁自己。", opad, Misc.getTextColor());
        tooltip.addSectionHeading("效果", Alignment.MID, opad);
        tooltip.addPara("- 激活时持续摧毁舰船周遭的所有射弹，并免疫光束伤害", opad, Misc.getTextColor());
        tooltip.addPara("- 激活时将舰船时间流速增加到 %s 倍", pads, Misc.getTextColor(), c, "" + Silent_ImmuningFieldSubSystem.TIME_MULT);
    }
}
