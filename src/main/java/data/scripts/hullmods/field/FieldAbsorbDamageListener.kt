/*
 * Engine-wide damage listener that turns damage dealt to nearby enemy ships into shield for the
 * carrier of the given subsystem. It sees every damage event in combat, so it first checks that
 * the subsystem is on and that the target is a live, unphased, hostile ship within field range.
 * Only then does it sum hull, armor and shield damage.
 */
package data.scripts.hullmods.field

import com.fs.starfarer.api.combat.CombatEntityAPI
import com.fs.starfarer.api.combat.ShipAPI
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI
import com.fs.starfarer.api.combat.listeners.DamageListener
import org.lwjgl.util.vector.Vector2f

class FieldAbsorbDamageListener(
    private val subsystem: AbsorptionFieldSubsystem
) : DamageListener {
    override fun reportDamageApplied(
        source: Any?,
        target: CombatEntityAPI?,
        result: ApplyDamageResultAPI?
    ) {
        if (result != null && target != null) {
            if (!subsystem.isOn) return
            val ship = subsystem.getShip()

            val targetShip = target as? ShipAPI ?: return
            if (!targetShip.isAlive) return
            if (targetShip.owner == ship.owner) return
            if (targetShip.isPhased) return

            val loc: Vector2f = targetShip.location
            if ( !subsystem.withinFieldRange(loc)) return

            // Any damage source counts, not only the carrier's weapons. For example, 300 to
            // shields plus 50 to armor absorbs 35.
            val totalDamage = result.damageToHull + result.totalDamageToArmor + result.damageToShields
            if (totalDamage <= 0f) return

            subsystem.absorbFromAllDamage(totalDamage)
        }
    }
}
