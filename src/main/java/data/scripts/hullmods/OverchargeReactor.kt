/*
 * Fixes the ship's shield to a 180-degree arc with flux per damage forced to 0.8, and in combat
 * turns an overload into a paid emergency burst. advanceInCombat fetches the per-ship
 * OverchargeSubsystem kept in custom data. When the ship is overloaded and at least a second has
 * passed since the last trigger, it calls handleOverloadTrigger. That handler resets the subsystem
 * to ready and takes 10% of hull plus plating through the subsystem. It then clears flux and
 * nearby enemy projectiles, ends the overload, reactivates the subsystem and plays effects.
 */
package data.scripts.hullmods

import com.fs.starfarer.api.Global
import com.fs.starfarer.api.combat.BaseHullMod
import com.fs.starfarer.api.combat.DamagingProjectileAPI
import com.fs.starfarer.api.combat.ShipAPI
import com.fs.starfarer.api.ui.TooltipMakerAPI
import com.fs.starfarer.api.util.Misc
import data.scripts.hullmods.shield.StructuralShieldHullmod
import java.awt.Color
import kotlin.math.max
import kotlin.math.min
import org.magiclib.subsystems.MagicSubsystem
import org.magiclib.subsystems.MagicSubsystemsManager

/**
 * 过载反应堆 - 舰船插件
 * 
 * 功能：
 * 1. 调整护盾属性并移除扩展护盾
 * 2. 为舰船创建核心超载子系统
 * 3. 舰船过载时自动触发核心超载并取消过载
 * 4. 触发时清除周围敌方弹体并生成特效
 */
class OverchargeReactor : BaseHullMod() {

    companion object {
        const val HULLMOD_ID = "overcharge_reactor"
        const val SUBSYSTEM_ID = "overcharge_reactor_subsystem"
        const val FORCE_ACTIVATION_KEY = "overcharge_force_activation"
        const val LAST_TRIGGER_TIME_KEY = "overcharge_last_trigger_time"
        /**
         * Minimum seconds between overload triggers, measured against combat elapsed time.
         */
        private const val TRIGGER_COOLDOWN = 1.0f // 触发冷却时间（秒）
    }

    /**
     * 舰船创建后应用效果
     */
    override fun applyEffectsAfterShipCreation(ship: ShipAPI, id: String) {
        // 设置结构护盾倍率（如果没有 Silent_SurvivorModification）
        if (!ship.customData.containsKey(StructuralShieldHullmod.SHIELD_MULTIPLIER_KEY) &&
            !ship.variant.hasHullMod("Silent_SurvivorModification")) {
            // Together with the next check, the multiplier ends up 0.6 whenever the hull mod named
            // here is absent, whether or not the key already existed.
            ship.customData[StructuralShieldHullmod.SHIELD_MULTIPLIER_KEY] = 0.6f
        }
        if (ship.customData.containsKey(StructuralShieldHullmod.SHIELD_MULTIPLIER_KEY) &&
                   !ship.variant.hasHullMod("Silent_SurvivorModification")) {
            ship.customData[StructuralShieldHullmod.SHIELD_MULTIPLIER_KEY] = 0.6f
        }
        // 护盾属性调整
        val stats = ship.mutableStats
        if (ship.shield != null) {
            ship.shield.arc = 180f
            // Dividing by the ship's own flux per damage makes the product 0.8: efficiency 0.6
            // gives a multiplier of about 1.33, and 0.6 × 1.33 = 0.8.
            stats.shieldDamageTakenMult.modifyMult(id, (0.8 / ship.shield.fluxPerPointOfDamage).toFloat() )
        }
        // 为变体添加 overcharge_reactor 标签
        ship.variant.addTag("overcharge_reactor")
        if (ship.variant.hasHullMod("extendedshieldemitter")) {
            // Extended shield emitter is stripped from the variant, matching the tooltip's note
            // that the two cannot be combined.
            ship.variant.removeMod("extendedshieldemitter")
        }
    }

    /**
     * 每帧更新逻辑
     */
    override fun advanceInCombat(ship: ShipAPI, amount: Float) {
        val engine = Global.getCombatEngine() ?: return
        if (engine.isPaused) return
        // Dead ships neither get a subsystem nor trigger.
        if (!ship.isAlive) return

        // 获取或创建系统
        val subsystem = getOrCreateSubsystem(ship)

        // 检查过载状态
        if (ship.fluxTracker.isOverloaded) {
            // 防止 1 秒内多次触发
            val currentTime = engine.getTotalElapsedTime(false)
            // Custom data keeps the last trigger time per ship; with no entry the default of 0
            // means no trigger happens before one second of combat has elapsed.
            val lastTriggerTime = ship.customData[LAST_TRIGGER_TIME_KEY] as? Float ?: 0f

            if (currentTime - lastTriggerTime >= TRIGGER_COOLDOWN) {
                // The stamp is written before handling, so any further overload within one second
                // is ignored.
                ship.customData[LAST_TRIGGER_TIME_KEY] = currentTime
                handleOverloadTrigger(ship, subsystem)
            }
        }
    }

    /**
     * 处理过载触发
     */
    private fun handleOverloadTrigger(ship: ShipAPI, subsystem: OverchargeSubsystem) {
        // Read once and reused at step 5, so only a subsystem that was initialized before this
        // trigger is reactivated.
        val subsystemInitialized = subsystem.isInitialized()

        // 如果系统已经在激活状态，先取消激活并恢复到准备状态
        if (subsystemInitialized) {
            if (subsystem.isOn) {
                // 停止当前状态并恢复到准备状态
                try {
                    // An active subsystem is finished and forced back to ready so that activate
                    // below can restart it; any exception here is swallowed.
                    subsystem.onFinished()
                    subsystem.setState(MagicSubsystem.State.READY)
                } catch (e: Exception) {
                    // 忽略状态设置错误
                }
            }

            // 如果系统处于冷却状态，也恢复到准备状态
            if (subsystem.isCooldown && !subsystem.isOn) {
                // A subsystem that is cooling down is also made ready, so cooldown never blocks
                // the reactivation.
                try {
                    subsystem.setState(MagicSubsystem.State.READY)
                } catch (e: Exception) {
                    // 忽略状态设置错误
                }
            }
        }

        // 1. 扣罚结构值和护盾的总和的10%
        val totalDamage = (ship.hitpoints + subsystem.hullShield) * 0.10f
        // The penalty is 10% of hull plus plating, e.g. (5000 + 1000) × 0.1 = 600; whatever
        // consumeHullShield returns comes off hull points, never leaving fewer than 1.
        val remainingDamage = subsystem.consumeHullShield(totalDamage)

        // 如果护盾不够，扣除船体
        ship.hitpoints = max(1f, ship.hitpoints - remainingDamage)

        // 2. 清除总 35% 幅能
        clearFlux(ship, 0.35f)

        // 3. 清除周围弹丸 (尝试使用超大作用范围 1000f)
        clearProjectilesAround(ship, 1000f)

        // 4. 立即取消过载状态
        ship.fluxTracker.stopOverload()

        // 5. 若系统已初始化，重新激活
        if (subsystemInitialized) {
            try {
                // Restarts the subsystem after the overload ends; failures are ignored and the
                // effects still play.
                subsystem.activate()
            } catch (e: Exception) {
                // 忽略激活错误
            }
        }

        // 6. 生成触发效果
        spawnTriggerEffects(ship)
    }

    /**
     * 清除幅能
     */
    private fun clearFlux(ship: ShipAPI, percent: Float) {
        val fluxTracker = ship.fluxTracker
        val maxFlux = fluxTracker.maxFlux
        val currentFlux = fluxTracker.currFlux
        val hardFlux = fluxTracker.hardFlux
        val softFlux = currentFlux - hardFlux
        
        // The amount is a share of capacity, not of current flux: 35% of 10000 is 3500 however
        // full the ship is.
        val fluxToRemove = maxFlux * percent
        
        // 优先清除硬幅能
        if (hardFlux > 0) {
            // Hard flux goes first: with 2000 hard and 4000 soft, 2000 is removed here and the
            // remaining 1500 is then asked of soft flux, capped by the soft flux left after the
            // first decrease.
            val hardFluxToRemove = min(fluxToRemove, hardFlux)
            val remainingToRemove = fluxToRemove - hardFluxToRemove
            
            if (hardFluxToRemove > 0) {
                fluxTracker.decreaseFlux(hardFluxToRemove)
            }
            
            // 如果还有剩余需要清除的，清除软幅能
            if (remainingToRemove > 0 && softFlux > 0) {
                val softFluxToRemove = min(remainingToRemove, fluxTracker.currFlux - fluxTracker.hardFlux)
                fluxTracker.decreaseFlux(softFluxToRemove)
            }
        }
        
        // 没有硬幅能时直接清除
        if (hardFlux <= 0) {
            // Without hard flux the removal is capped at current flux.
            fluxTracker.decreaseFlux(min(fluxToRemove, currentFlux))
        }
    }

    /**
     * 清除周围弹丸
     */
    private fun clearProjectilesAround(ship: ShipAPI, range: Float) {
        val engine = Global.getCombatEngine() ?: return
        val loc = ship.location
        val radius = ship.collisionRadius
        
        // 使用 allObjectGrid 遍历并过滤
        val iterator = engine.allObjectGrid.getCheckIterator(loc, (range + radius) * 2, (range + radius) * 2)
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item is DamagingProjectileAPI) {
 // Only projectiles with another owner are removed; comparing squared distances avoids a square
 // root.
 if (item.owner != ship.owner) {
                    val distSq = (item.location.x - loc.x) * (item.location.x - loc.x) + (item.location.y - loc.y) * (item.location.y - loc.y)
                    if (distSq < (range + radius) * (range + radius)) {
                         engine.removeEntity(item)
                    }
                }
            }
        }
    }

    /**
     * 触发时生成效果
     */
    private fun spawnTriggerEffects(ship: ShipAPI) {
        val engine = Global.getCombatEngine() ?: return
        val loc = ship.location
        val vel = ship.velocity
        
        // 播放音效
        Global.getSoundPlayer()?.playSound("system_emp_emitter_activate", 1.5f, 0.8f, loc, vel)

        // 视觉效果 - 中心闪光粒子
        engine.addHitParticle(loc, vel, ship.collisionRadius*2, 1f, 0.5f, java.awt.Color(100, 200, 255, 200))
        
        // 生成额外的环境粒子以增强视觉效果
        for (i in 0 until 20) {
            // Twenty particles spaced 18 degrees apart start 1.5 collision radii out and fly
            // outward at 200 plus the ship's velocity, so the ring moves with the ship.
            val angle = Math.PI * 2 * i / 20
            val distance = ship.collisionRadius * 1.5f
            val particleLoc = org.lwjgl.util.vector.Vector2f(
                loc.x + (Math.cos(angle) * distance).toFloat(),
                loc.y + (Math.sin(angle) * distance).toFloat()
            )
            val particleVel = org.lwjgl.util.vector.Vector2f(
                (Math.cos(angle) * 200).toFloat(),
                (Math.sin(angle) * 200).toFloat()
            )
            org.lwjgl.util.vector.Vector2f.add(particleVel, vel, particleVel)
            
            engine.addHitParticle(
                particleLoc,
                particleVel,
                30f,
                1f,
                0.8f,
                java.awt.Color(255, 150, 50, 180)
            )
        }
    }

    /**
     * 获取或创建过载子系统
     */
    private fun getOrCreateSubsystem(ship: ShipAPI): OverchargeSubsystem {
        val customData = ship.customData
        // A subsystem is created and registered with the
        // manager only on the first call for each ship, and later calls return the stored
        // instance.
        if (!customData.containsKey(SUBSYSTEM_ID)) {
            val subsystem = OverchargeSubsystem(ship)
            customData[SUBSYSTEM_ID] = subsystem
            MagicSubsystemsManager.addSubsystemToShip(ship, subsystem)
            return subsystem
        }
        return customData[SUBSYSTEM_ID] as OverchargeSubsystem
    }

    /**
     * 添加描述
     */
    override fun addPostDescriptionSection(
        tooltip: TooltipMakerAPI?,
        hullSize: ShipAPI.HullSize?,
        ship: ShipAPI?,
        width: Float,
        isForModSpec: Boolean
    ) {
        // These strings are format-style: %s takes the highlight values in order, and %% prints a
        // literal percent sign.
        tooltip?.addPara(
            "按下 %s 键激活核心超载，持续10秒：",
            10f,
            Color.CYAN,
            "LALT"
        )
        tooltip?.addPara(
            "幅能耗散翻倍，武器产生幅能翻倍",
            5f,
        )
        tooltip?.addPara(
            "激活时损失当前总结构（结构+镀层）的10%%",
            5f,
            Color.ORANGE,
            "10%"
        )
        tooltip?.addPara(
            "造成伤害的5%%转化为镀层（不超过上限）",
            5f,
            Color(100, 200, 255),
            "5%"
        )

        tooltip?.addSpacer(10f)
        tooltip?.addPara(
            "舰船过载时自动激活核心超载并立即取消过载，额外损失当前总结构的10%%，清除周围大范围内敌方弹体。",
            10f,
            Color.RED,
            "10%"
        )
       // The four highlights fill the four %s slots in order, all in the negative highlight color.
       tooltip?.addPara(
            "镀层容量降低至幅能容量的 %s ,最大护盾角度锁定至 %s 并且无法兼容 %s .盾效提升至 %s .",
            10f,
            Misc.getNegativeHighlightColor(),
            "15%",
            "180",
            "扩展护盾",
            "0.8"
        )
    }
}
