/*
 * Heals a ship's hull and every armor cell a little each combat frame, scaled by frame time.
 * Healing pauses while the ship vents, is phased or is overloaded. advanceInCombat first totals
 * the armor grid, then regenerates hull, then raises each damaged cell and syncs the ship with the
 * grid. Last, for the player's ship only, it refreshes two status lines showing the armor
 * percentage and whether repair is running.
 */
package data.scripts.hullmods

import com.fs.starfarer.api.Global
import com.fs.starfarer.api.combat.BaseHullMod
import com.fs.starfarer.api.combat.ShipAPI
import org.lazywizard.lazylib.combat.DefenseUtils

class OtherworldlyNanoforge : BaseHullMod() {

    /**
     * Fresh objects used only as identity keys, so each of the two status lines is kept and
     * replaced on its own.
     */
    private val armorStatusKEY = Any()
    private val repairStatusKEY = Any()

    override fun isApplicableToShip(ship: ShipAPI): Boolean {
        return true
    }

    /**
     * 每帧更新逻辑
     */
    override fun advanceInCombat(ship: ShipAPI, amount: Float) {
        val engine = Global.getCombatEngine() ?: return
        if (engine.isPaused) return
        if(ship.isHulk) return

        val isVentingOrPhased = ship.fluxTracker.isVenting ||ship.isPhased
        val isOverloaded = ship.fluxTracker.isOverloaded
        // 获取装甲网格数据
        val armorGrid = ship.armorGrid
        val grid = armorGrid.grid

        // 计算总装甲值
        var currentArmorTotal = 0f
        var maxArmorTotal = 0f
        // Totals are taken before this frame's repair, so the shown percentage trails the repair
        // by one frame; every column is read with the first column's length.
        for (x in 0 until grid.size) {
            for (y in 0 until grid[0].size) {
                currentArmorTotal += grid[x][y]
                maxArmorTotal += armorGrid.maxArmorInCell
            }
        }

        // 计算总船体值
        val currentHullTotal= ship.hitpoints

        // === 船体恢复机制 ===
        // 恢复判定：未排幅、未相位、未过载时才回血
        val shouldStopRepair = isVentingOrPhased || isOverloaded
        // 计算目前恢复系数：如果状态变化，修改因子（0代表停止，1代表正常）
        val totalMult = if (shouldStopRepair) 0f else 1f
        // 如果不满血且不在中断状态，则开始回血
        if (!ship.isHulk && !shouldStopRepair) {
            val maxHull = ship.maxHitpoints

            if (currentHullTotal < maxHull) {
                // Per-second rate times frame seconds: with 10000 max hull and a 0.02 s frame,
                // 10000 × 0.018 × 0.02 = 3.6 hull points, never past max.
                val regenAmount = maxHull * (HULL_REGEN_PERCENT / 100f) * totalMult * amount
                ship.hitpoints = (currentHullTotal + regenAmount).coerceAtMost(maxHull)
            }
        }

        // === 装甲网格恢复机制 ===
        if (DefenseUtils.hasArmorDamage(ship) && !shouldStopRepair) {
            // 计算装甲网格单元格的恢复量
            val effectiveArmorRate = ship.hullSpec.armorRating.coerceAtMost(ARMOR_CAP)
            // Scales the cell maximum by the spec armor rating, capped at 2000, over the grid's
            // rating: with cell max 100 and both ratings at 3000, the base is 100 × 2000 / 3000 ≈
            // 66.7, so each cell gains about 0.8 per second.
            val cellRegenBase = (armorGrid.maxArmorInCell * effectiveArmorRate / armorGrid.armorRating)
            val repairAmount = cellRegenBase * (ARMOR_REGEN_PERCENT / 100f) * totalMult * amount

            // 遍历所有装甲格进行恢复
            for (x in 0 until grid.size) {
                for (y in 0 until grid[0].size) {
                    if (grid[x][y] < armorGrid.maxArmorInCell) {
                        val newVal = (grid[x][y] + repairAmount).coerceAtMost(armorGrid.maxArmorInCell)
                        armorGrid.setArmorValue(x, y, newVal)
                    }
                }
            }
            // Pushes the edited cell values back to the ship once, after all cells are written.
            ship.syncWithArmorGridState()
        }

        // 计算装甲完整性百分比
        val armorPercentage = if (maxArmorTotal > 0) {
            ((currentArmorTotal / maxArmorTotal) * 100).toInt()
        } else {
            // The integer cast truncates, so 99.9% shows as 99; a grid with no armor reports 100
            // instead of dividing by zero.
            100
        }

        // 状态显示
        val repairStatus = if (shouldStopRepair) {
            "停止"
        } else {
            "进行"
        }
        // UI显示
        if (ship == engine.playerShip) {
            // Only the player's ship gets status lines, and both are re-sent every frame so they
            // stay on screen.
            engine.maintainStatusForPlayerShip(armorStatusKEY, "graphics/hullmods/automated_repair_unit.png", "异界纳米重构", "装甲完整性: $armorPercentage%", false)
            engine.maintainStatusForPlayerShip(repairStatusKEY, "graphics/hullmods/automated_repair_unit.png", "异界纳米重构", "修复状态: $repairStatus", false)
        }
    }
    companion object {

        private const val ARMOR_CAP = 2000f
        // 修复模块参数
        private const val HULL_REGEN_PERCENT = 1.8f  // 每秒恢复1.8%船体值
        private const val ARMOR_REGEN_PERCENT = 1.2f // 每秒恢复1.2%装甲网格值
    }
}
