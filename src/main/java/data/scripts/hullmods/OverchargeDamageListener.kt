/*
 * Counts the damage that this subsystem's ship deals to others and passes the sum to the
 * subsystem. reportDamageApplied finds the attacker from a projectile's source, the ship itself,
 * or a beam's source. It drops hits on the ship itself or on ships with the same owner, then adds
 * hull, armor and shield damage together when positive.
 */
package data.scripts.hullmods

import com.fs.starfarer.api.combat.BeamAPI
import com.fs.starfarer.api.combat.CombatEntityAPI
import com.fs.starfarer.api.combat.DamagingProjectileAPI
import com.fs.starfarer.api.combat.ShipAPI
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI
import com.fs.starfarer.api.combat.listeners.DamageListener

/**
 * 过载反应堆 - 伤害监听器
 * 用于统计舰船造成的实际伤害量
 */
class OverchargeDamageListener(
    private val subsystem: OverchargeSubsystem
) : DamageListener {

    override fun reportDamageApplied(
        source: Any?,
        target: CombatEntityAPI?,
        result: ApplyDamageResultAPI?
    ) {
        // A missing source, target or result ends the call with nothing counted.
        if (result == null || target == null || source == null) return

        val ship = subsystem.getShip()
        var isFromThisShip = false

        // 检查伤害来源是否是本船（弹丸）
        if (source is DamagingProjectileAPI) {
            isFromThisShip = source.source == ship
        }

        // 检查伤害来源是否是本船（船体，如船体碰撞）
        if (source is ShipAPI) {
            isFromThisShip = source == ship
        }

        // 检查伤害来源是否是本船（光束）
        if (source is BeamAPI) {
            isFromThisShip = source.source == ship
        }

        // The three type checks don't overlap, so at most one of them sets the flag.
        if (!isFromThisShip) return

        // 不统计对自己船的伤害
        if (target == ship) return

        // 不统计对己方船只的伤害
        if (target is ShipAPI) {
            if (target.owner == ship.owner) return
        }

        // Targets that are not ships pass the owner check and are counted too; for example, 50
        // shield plus 120 armor plus 30 hull adds 200.
        val totalDamage = result.damageToHull + result.totalDamageToArmor + result.damageToShields
        if (totalDamage > 0) {
            subsystem.addDamage(totalDamage)
        }
    }
}
