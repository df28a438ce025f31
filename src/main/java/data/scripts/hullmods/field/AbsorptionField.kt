/*
 * Hull mod that, once its ship joins combat, attaches an AbsorptionFieldSubsystem to it and
 * replaces the default description with a custom tooltip. Each combat frame it also checks whether
 * NoiseTextureGenerator is ready. If it is not, it registers a single NoisePrewarmRenderer layer
 * so that the noise texture is built in slices across frames.
 */
package data.scripts.hullmods.field

import com.fs.starfarer.api.Global
import com.fs.starfarer.api.combat.BaseHullMod
import com.fs.starfarer.api.combat.ShipAPI
import com.fs.starfarer.api.ui.Alignment
import com.fs.starfarer.api.ui.TooltipMakerAPI
import com.fs.starfarer.api.util.Misc
import java.awt.Color
import org.magiclib.subsystems.MagicSubsystemsManager

class AbsorptionField : BaseHullMod() {

    override fun shouldAddDescriptionToTooltip(hullSize: ShipAPI.HullSize?, ship: ShipAPI?, isForModSpec: Boolean): Boolean = false

    override fun applyEffectsAfterShipAddedToCombatEngine(ship: ShipAPI?, id: String?) {
        // ship is assumed non-null here. A fresh subsystem is built per ship, so each keeps its
        // own damage listener and renderer fields.
        MagicSubsystemsManager.addSubsystemToShip(ship!!, AbsorptionFieldSubsystem(ship))
    }

    companion object {
        const val NAME = "量子幽灵"
    }

   override fun advanceInCombat(ship: ShipAPI, amount: Float) {
        if (!ship.isAlive) return
        val engine = Global.getCombatEngine() ?: return
        if (engine.isPaused) return

        if (!NoiseTextureGenerator.isReady()) {
            // The flag lives in the engine's customData, which every ship with this hull mod
            // shares. Only one prewarm layer is therefore added per combat, however many ships run
            // this, and the flag is never cleared here.
            val KEY = "Silence_NoisePrewarm"
            val presentFlag = (engine.customData[KEY] as? Boolean) ?: false
            if (!presentFlag) {
                engine.customData[KEY] = true
                val layer = NoisePrewarmRenderer(slicesPerFrame = 20)
                engine.addLayeredRenderingPlugin(layer)
            }
        }
    }

    override fun addPostDescriptionSection(
        tooltip: TooltipMakerAPI?,
        hullSize: ShipAPI.HullSize?,
        ship: ShipAPI?,
        width: Float,
        isForModSpec: Boolean
    ) {
        val opad = 10f
        val c = Misc.getHighlightColor()

        tooltip?.addPara(
            "为舰船添加量子幽灵系统, 按下 %s 键使用.",
            opad, Misc.getTextColor(), c, "CAPSLOCK"
        )

        tooltip?.addPara(
            "产生一片异常的量子涨落区域，让虚粒子对以极度不可能的概率分布再现特定的实物质，即 %s 。",
            opad, Misc.getTextColor(), Color.CYAN.darker(), "\"量子幽灵\""
        )

        // ----- 效果 -----
        tooltip?.addSectionHeading("效果", Alignment.MID, opad)
        // The 3000 and 10% figures are literal text and must be kept in step with FIELD_RANGE and
        // ABSORB_PERCENT in the subsystem.
        tooltip?.addPara(
            "激活时在 %s 单位范围内敌人受到所有伤害的 %s 转化为灵能镀层（不超过上限）。",
            opad, Misc.getPositiveHighlightColor(), "3000", "10%"
        )

        tooltip?.addPara(
            "随着区域的扩张，将逐渐有 %s 个量子虚影加入战斗，并在效果结束后离去。",
            3f, Misc.getPositiveHighlightColor(), "10"
        )
    }
}
