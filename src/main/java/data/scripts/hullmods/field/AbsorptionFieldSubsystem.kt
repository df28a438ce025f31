/*
 * MagicLib subsystem bound to the CAPSLOCK key that, while on, converts a share of the damage
 * dealt to enemy ships near its carrier into structural shield. onActivate registers a spawning
 * listener on the ship, a FieldAbsorbDamageListener on the combat engine and, when needed, an
 * AbsorptionFieldRenderer. onFinished ends the spawner and unregisters the damage listener. The
 * damage listener calls back into withinFieldRange and absorbFromAllDamage, which act on the ship
 * this subsystem belongs to.
 */
package data.scripts.hullmods.field

import com.fs.starfarer.api.Global
import com.fs.starfarer.api.combat.ShipAPI
import com.fs.starfarer.api.combat.WeaponAPI
import data.scripts.hullmods.shield.StructuralShieldStats
import kotlin.math.min
import org.lazywizard.lazylib.MathUtils
import org.lazywizard.lazylib.combat.CombatUtils
import org.lwjgl.input.Keyboard
import org.lwjgl.util.vector.Vector2f
import org.magiclib.subsystems.MagicSubsystem

class AbsorptionFieldSubsystem(ship: ShipAPI) : MagicSubsystem(ship) {

    fun getShip(): ShipAPI = ship

    @Suppress("OVERRIDE_DEPRECATION")
    override fun shouldActivateAI(amount: Float): Boolean {
        // The AI only considers activation when the subsystem is fully idle: not on, not active
        // and not cooling down.
        if (isOn || isActive || isCooldown) return false

        val loc = ship.location

        // 半径内是否有敌方舰
        val enemies = CombatUtils.getShipsWithinRange(loc, FIELD_RANGE)
        if (enemies.isEmpty()) return false

        // 选择可交战的 weapon 尽可能用最大射程估计交战半径
        var maxWeaponRange = 0f
        for (w in ship.allWeapons) {
            if (w.isDisabled || w.isDecorative || w.hasAIHint(WeaponAPI.AIHints.PD)) continue
            val r = w.range
            if (r > maxWeaponRange) maxWeaponRange = r
        }
        // 若没有合适武器则用默认交战半径（fallback）
        if (maxWeaponRange <= 0f) maxWeaponRange = 600f

        // 是否有敌人在交战半径内
        for (e in enemies) {
            if (!e.isAlive || e.owner == ship.owner || e.isPhased) continue
            val dist = MathUtils.getDistance(loc, e.location)
            // Example: a weapon range of 900, an own radius of 100 and an enemy radius of 50 give
            // a trigger distance of 1150. Candidates were already limited to FIELD_RANGE by the
            // query above.
            if (dist <= maxWeaponRange + ship.collisionRadius + e.collisionRadius + 100f) {
                return true
            }
        }
        return false
    }

    override fun getDisplayText() = "量子幽灵"

    override fun onActivate() {
        val engine = Global.getCombatEngine() ?: return
        val spawner = AbsorbtionFieldShipSpawningPlugin(ship, 4f) { it * 750f }
        ship.addListener(spawner)
        damageListener = FieldAbsorbDamageListener(this)
        engine.listenerManager.addListener(damageListener)

        // A renderer is created only when none exists or the previous one has expired, which
        // avoids stacking layers on reactivation. The renderer reads isOn through the lambda.
        val existing = renderer
        if (existing == null || existing.isExpired()) {
            val r = AbsorptionFieldRenderer(ship, { isOn }, FIELD_RANGE, showWarningMarkers = false, useBoxUtilEffects = true)
            renderer = r
            engine.addLayeredRenderingPlugin(r)
        }
    }

    override fun advance(amount: Float, isPaused: Boolean) {

    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onFinished() {
        val engine = Global.getCombatEngine()
        // Looks up the spawning listener that onActivate added and ends it.
        val spawner = ship.getListeners(AbsorbtionFieldShipSpawningPlugin::class.java).firstOrNull()
        spawner?.end()
        if (damageListener != null && engine != null) {
            engine.listenerManager.removeListener(damageListener)
            damageListener = null
        }
        // Dropping the reference lets the next activation build a new renderer even if this one
        // has not expired yet.
        renderer = null
    }

    companion object {
        private const val KEYBINDING = Keyboard.KEY_CAPITAL
        private const val DURATION = 20f
        private const val COOLDOWN = 20f
        private const val CHARGE_RECHARGE = 22f
        private const val MAX_CHARGES = 0
        private const val IN_DURATION = 0.5f
        private const val OUT_DURATION = 0.5f
        private const val FIELD_RANGE = 3000f
        private const val ABSORB_PERCENT = 0.1f
    }

    override fun getKey() = Keyboard.getKeyName(KEYBINDING)!!
    override fun requiresTarget() = false
    override fun getBaseActiveDuration() = DURATION
    override fun getBaseInDuration() = IN_DURATION
    override fun getOutDuration() = OUT_DURATION
    override fun getBaseCooldownDuration() = COOLDOWN
    override fun getMaxCharges() = MAX_CHARGES
    override fun getBaseChargeRechargeDuration() = CHARGE_RECHARGE

    private var damageListener: FieldAbsorbDamageListener? = null
    private var renderer: AbsorptionFieldRenderer? = null

    /**
     * Only the carrier's collision radius widens the range; the target is treated as a point.
     */
    fun withinFieldRange(point: Vector2f): Boolean {
        val dist = MathUtils.getDistance(ship.location, point)
        return dist <= FIELD_RANGE + ship.collisionRadius
    }

    fun absorbFromAllDamage(damageAmount: Float) {
        if (damageAmount <= 0f) return

        // Example: 2000 total damage absorbs 200. With the shield at 900 of a 1000 maximum, it is
        // clamped to 1000, so 100 is lost.
        val absorb = damageAmount * ABSORB_PERCENT
        if (absorb <= 0f) return

        val maxShield = StructuralShieldStats.getMaxShield(ship)
        val currentShield = StructuralShieldStats.getShield(ship)
        val newShield = min(currentShield + absorb, maxShield)
        StructuralShieldStats.setShield(ship, newShield)
    }
}
