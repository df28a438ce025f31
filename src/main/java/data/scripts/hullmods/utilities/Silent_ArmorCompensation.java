/*
 * Hull mod that raises the structural threshold stat by 10 percent at ship creation and, in every
 * unpaused combat frame, slowly repairs badly damaged armor cells. advanceInCombat scans the whole
 * armor grid once, repairing cells and summing their integrity in the same pass. When this is the
 * player ship, it then shows that integrity, and whether repair is running, in the status list.
 */
package data.scripts.hullmods.utilities;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.ArmorGridAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.FluxTrackerAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.hullmods.shield.StructuralShieldStats;

public class Silent_ArmorCompensation extends Silent_BaseIomHullMod {

    public static final float VENT_RATE_BONUS = 50F;
    /**
     * Cells below 30 percent of max armor are repaired at 0.5 percent of max per second: with max
     * 100, a cell at 20 gains about 0.0083 in a 1/60 s frame and stops gaining once it passes 30.
     */
    public static final float ARMOR_REGEN_THRESHOLD = 0.3F;
    public static final float ARMOR_REGEN_RATE = 0.005F;

    public static final float THRESHOLD_MOD = 10F;

    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        StructuralShieldStats.getStat(ship, StructuralShieldStats.STAT_THRESHOLD_KEY).modifyPercent(id,THRESHOLD_MOD);
    }

    @Override
    public void advanceInCombat(ShipAPI ship, float amount) {
        final CombatEngineAPI engine = Global.getCombatEngine();
        if (engine == null) return;
        if (engine.isPaused()) return;
        if (ship.isHulk()) return;

        final FluxTrackerAPI fluxTracker = ship.getFluxTracker();
        boolean isVentingOrPhased = fluxTracker.isVenting() || ship.isPhased();
        boolean isOverloaded = fluxTracker.isOverloaded();
        // Venting, phasing or overload pauses repair, but the integrity readout keeps updating.
        boolean shouldStopRepair = isVentingOrPhased || isOverloaded;

        //自修复
        final ArmorGridAPI grid = ship.getArmorGrid();
        // Full cells count as 1 and others by their fraction after this frame's repair, so cells
        // at 100, 100, 50 and 0 percent sum to 2.5, shown as 62 percent after truncation.
        float gridwholeness = 0;
        int gridX = ship.getArmorGrid().getGrid().length;
        int gridY = ship.getArmorGrid().getGrid()[0].length;
        for (int i = 0; i < gridX; i++) {
            for (int j = 0; j < gridY; j++) {
                if (grid.getArmorValue(i, j) >= grid.getMaxArmorInCell()) {
                    gridwholeness += 1f;
                }
                if (grid.getArmorValue(i, j) < grid.getMaxArmorInCell()) {
                    if (!shouldStopRepair && ARMOR_REGEN_THRESHOLD > grid.getArmorValue(i, j) / grid.getMaxArmorInCell()) {
                        grid.setArmorValue(
                                i,
                                j,
                                Math.min(grid.getMaxArmorInCell(), grid.getArmorValue(i, j) + (grid.getMaxArmorInCell() * amount * ARMOR_REGEN_RATE))
                        );
                    }
                    gridwholeness += grid.getArmorValue(i, j) / grid.getMaxArmorInCell();
                }
            }
        }

        // Status display
        if (engine.getPlayerShip() == ship) {
            String repairStatus = shouldStopRepair ? "停止" : "进行";
            // The last argument marks the entry as a debuff while repair is stopped.
            engine.maintainStatusForPlayerShip(
                    "FluxBreaker_RepairStatusKEY",
                    "graphics/hullmods/automated_repair_unit.png",
                    "纳米重构: " + repairStatus,
                    "装甲完整性: " + (int) (gridwholeness / (gridX * gridY) * 100f) + "%",
                    shouldStopRepair
            );
        }
    }

    public void addPostDescriptionSection(TooltipMakerAPI tooltip, ShipAPI.HullSize hullSize, ShipAPI ship, float width, boolean isForModSpec) {
        // Values are rounded to one decimal, so the threshold 0.3 prints as 30.0 and the rate
        // 0.005 prints as 0.5.
        tooltip.addPara(" - 当装甲格完整度低于 %s %% 时开始以每秒 %s %% 的速度进行修复。", 10f, Misc.getHighlightColor(), "" + Math.round(ARMOR_REGEN_THRESHOLD * 1000f) / 10.0f, "" + Math.round(ARMOR_REGEN_RATE * 1000f) / 10.0f);
        tooltip.addPara(" - 灵能锁层: 最大减伤时的灵能阈值修正 + %s %%", 3f, Misc.getHighlightColor(), ""+Math.round(THRESHOLD_MOD*10f)/10f);

    }
}
