/*
 * Implements an activatable ship subsystem that trades a slice of the ship's combined hull and
 * structural shield for a timed overcharge. Activation pays the cost, saves the shield colours and
 * registers a damage listener; while on, each unpaused frame scales flux stats by the effect level
 * and tints the shield toward purple; finishing undoes all of this. The structural shield pool
 * lives in StructuralShieldStats keyed by ship, so this object only reads and writes it. The AI
 * decides activation by comparing an estimate of shield regained from damage against the
 * activation cost.
 */
package data.scripts.hullmods

import com.fs.starfarer.api.Global
import com.fs.starfarer.api.combat.ShipAPI

import data.scripts.hullmods.field.AbsorptionFieldRenderer
import data.scripts.hullmods.shield.StructuralShieldStats

import java.awt.Color

import kotlin.math.max
import kotlin.math.min

import org.lazywizard.lazylib.combat.CombatUtils
import org.magiclib.subsystems.MagicSubsystem

class OverchargeSubsystem(ship: ShipAPI) : MagicSubsystem(ship) {
    
    /**
     * Captured in onActivate before any tinting, so the lerp in advance always starts from the
     * real colour and onFinished can put it back; both stay null for ships without a shield.
     */
    private var originalShieldInnerColor: Color? = null
    private var originalShieldRingColor: Color? = null
    /**
     * Kept so onFinished removes the same instance that onActivate registered, then cleared so a
     * later activation starts fresh.
     */
    private var damageListener: OverchargeDamageListener? = null
    private var renderer: AbsorptionFieldRenderer? = null
    
    companion object {
        // 左 Alt 键
        private const val KEYBINDING = org.lwjgl.input.Keyboard.KEY_LMENU
        private const val HULL_SHIELD_KEY = "overcharge_hull_shield"
        /**
         * Timings are in seconds and are handed to MagicSubsystem through the getBase overrides
         * below; one charge refills over CHARGE_RECHARGE.
         */
        private const val DURATION = 10f
        private const val COOLDOWN = 3f
        private const val CHARGE_RECHARGE = 40f
        private const val MAX_CHARGES = 1
        private const val IN_DURATION = 0.5f
        private const val OUT_DURATION = 0.5f
        private const val HULL_COST_PERCENT = 0.1f
        private const val HEAL_PERCENT = 0.05f
        
        private val TARGET_SHIELD_COLOR_INNER = Color(128, 60, 180, 150)
        private val TARGET_SHIELD_COLOR_RING = Color(150, 80, 200, 200)
    }
    
    /**
     * Backed by StructuralShieldStats rather than a field, so other code sharing that store sees
     * the same value for this ship.
     */
    var hullShield: Float
        get() = StructuralShieldStats.getShield(ship)
        set(value) {
            StructuralShieldStats.setShield(ship, value)
        }
    
    fun addHullShield(amount: Float) {
        // Non-positive amounts are ignored so the shield is never reduced through this path; the
        // result is capped at the ship's max shield.
        if (amount <= 0) return
        val maxShield = StructuralShieldStats.getMaxShield(ship)
        val current = StructuralShieldStats.getShield(ship)
        StructuralShieldStats.setShield(ship, min(current + amount, maxShield))
    }
    
    /**
     * Drains the shield first and returns the part it could not cover, e.g. amount 30 with shield
     * 20 empties the shield and returns 10; zero or negative amounts come back unchanged.
     */
    fun consumeHullShield(amount: Float): Float {
        if (amount <= 0) return amount
        val current = StructuralShieldStats.getShield(ship)
        val consumed = min(amount, current)
        StructuralShieldStats.setShield(ship, current - consumed)
        return amount - consumed
    }
    
    private fun clampColor(value: Int): Int = value.coerceIn(0, 255)
    
    /**
     * Linear blend per channel including alpha, with t clamped to 0..1 and results truncated by
     * toInt, e.g. red 100 to 200 at t 0.5 gives 150.
     */
    private fun lerpColor(from: Color, to: Color, t: Float): Color {
        val clampedT = t.coerceIn(0f, 1f)
        return Color(
            clampColor((from.red + (to.red - from.red) * clampedT).toInt()),
            clampColor((from.green + (to.green - from.green) * clampedT).toInt()),
            clampColor((from.blue + (to.blue - from.blue) * clampedT).toInt()),
            clampColor((from.alpha + (to.alpha - from.alpha) * clampedT).toInt())
        )
    }
    
    override fun onActivate() {
        // Cost is 10% of hull plus shield, e.g. hull 1000 and shield 200 cost 120, all paid from
        // shield (leaving 80); with shield 50 the cost is 105, shield drops to 0 and hull to 945.
        val currentTotal = ship.hitpoints + hullShield
        val totalDamage = currentTotal * HULL_COST_PERCENT
        
        val remainingDamage = consumeHullShield(totalDamage)
        // Clamped to 1 so paying the cost can never destroy the ship.
        ship.hitpoints = max(1f, ship.hitpoints - remainingDamage)
        
        if (ship.shield != null) {
            originalShieldInnerColor = ship.shield.innerColor
            originalShieldRingColor = ship.shield.ringColor
        }
        
        val engine = Global.getCombatEngine()
        if (engine != null) {
            damageListener = OverchargeDamageListener(this)
            engine.listenerManager.addListener(damageListener)
        }
        
        val soundPlayer = Global.getSoundPlayer()
        soundPlayer?.playSound("system_burn_drive_activate", 1.2f, 0.8f, ship.location, ship.velocity)
    }
    
    override fun advance(amount: Float, isPaused: Boolean) {
        // Effects freeze while the subsystem is off or the engine is paused, since nothing below
        // runs then.
        if (!isOn) return
        
        val engine = Global.getCombatEngine() ?: return
        if (engine.isPaused) return
        
        val effectLevel = effectLevel
        
        applyEffects(effectLevel)
        
        // Tint tracks effectLevel, so the shield fades toward the target colour during the 0.5 s
        // wind-up and back during wind-down.
        if (ship.shield != null && originalShieldInnerColor != null && originalShieldRingColor != null) {
            ship.shield.innerColor = lerpColor(originalShieldInnerColor!!, TARGET_SHIELD_COLOR_INNER, effectLevel)
            ship.shield.ringColor = lerpColor(originalShieldRingColor!!, TARGET_SHIELD_COLOR_RING, effectLevel)
        }
    }
    
    private fun applyEffects(effectLevel: Float) {
        val id = "overcharge_reactor_stats"
        val stats = ship.mutableStats
        
        // The multiplier eases from 1 at zero effect to 0.5 at full effect; all four stats share
        // one id so onFinished can remove them together.
        stats.fluxDissipation.modifyMult(id, 1f - 0.5f * effectLevel)
        stats.ballisticWeaponFluxCostMod.modifyMult(id, 1f - 0.5f * effectLevel)
        stats.energyWeaponFluxCostMod.modifyMult(id, 1f - 0.5f * effectLevel)
        stats.missileWeaponFluxCostMod.modifyMult(id, 1f - 0.5f * effectLevel)
    }
    
    override fun onFinished() {
        val id = "overcharge_reactor_stats"
        val stats = ship.mutableStats
        
        // Unmodify by the same id used in applyEffects; any other id would leave the multipliers
        // stuck after the system ends.
        stats.fluxDissipation.unmodify(id)
        stats.ballisticWeaponFluxCostMod.unmodify(id)
        stats.energyWeaponFluxCostMod.unmodify(id)
        stats.missileWeaponFluxCostMod.unmodify(id)
        
        if (ship.shield != null) {
            originalShieldInnerColor?.let { ship.shield.innerColor = it }
            originalShieldRingColor?.let { ship.shield.ringColor = it }
        }
        
        val engine = Global.getCombatEngine()
        if (damageListener != null && engine != null) {
            engine.listenerManager.removeListener(damageListener)
            damageListener = null
        }
        
        renderer = null
        
        val soundPlayer = Global.getSoundPlayer()
        soundPlayer?.playSound("system_burn_drive_deactivate", 1.0f, 1.0f, ship.location, ship.velocity)
    }
    
    override fun getKey(): String = org.lwjgl.input.Keyboard.getKeyName(KEYBINDING)
    
    override fun requiresTarget(): Boolean = false
    
    override fun getBaseActiveDuration(): Float = DURATION
    
    override fun getBaseInDuration(): Float = IN_DURATION
    
    override fun getOutDuration(): Float = OUT_DURATION
    
    override fun getBaseCooldownDuration(): Float = COOLDOWN
    
    override fun getMaxCharges(): Int = MAX_CHARGES
    
    override fun getBaseChargeRechargeDuration(): Float = CHARGE_RECHARGE
    
    override fun shouldActivateAI(amount: Float): Boolean {
        // A forced request stored in customData is consumed only when activation is allowed; if
        // not, the flag stays set and is retried on later frames.
        val forceActivation = ship.customData[OverchargeReactor.FORCE_ACTIVATION_KEY] as? Boolean ?: false
        if (forceActivation) {
            return if (canActivate()) {
                ship.customData.remove(OverchargeReactor.FORCE_ACTIVATION_KEY)
                true
            } else {
                false
            }
        }
        
        if (!canActivate()) {
            return false
        }
        
        // Same 10% cost as onActivate; e.g. total 1200 gives cost 120, so healing must exceed 60
        // when hull is under 40% or flux over 80%, and 84 otherwise.
        val currentTotal = ship.hitpoints + hullShield
        val activationCost = currentTotal * HULL_COST_PERCENT
        val estimatedHealing = estimatePotentialHealing()
        
        val hullLevel = ship.hitpoints / ship.maxHitpoints
        val fluxLevel = ship.fluxTracker.fluxLevel
        
        return when {
            hullLevel < 0.4f -> estimatedHealing > activationCost * 0.5f
            fluxLevel > 0.8f -> estimatedHealing > activationCost * 0.5f
            else -> estimatedHealing > activationCost * 0.7f
        }
    }
    
    private fun hasNearbyEnemies(): Boolean {
        val loc = ship.location
        val detectRange = 1600f
        return CombatUtils.getShipsWithinRange(loc, detectRange).any {
            it.isAlive && it.owner != ship.owner
        }
    }
    
    /**
     * Returns 0 with no live, unphased enemy within 800; otherwise scores ten seconds of non-PD
     * weapon output and scales it into an expected shield gain.
     */
    private fun estimatePotentialHealing(): Float {
        val loc = ship.location
        val detectRange = 800f
        val enemies = CombatUtils.getShipsWithinRange(loc, detectRange).filter {
            it.isAlive && it.owner != ship.owner && !it.isPhased
        }
        
        if (enemies.isEmpty()) {
            return 0f
        }
        
        var weaponDamage = 0f
        for (weapon in ship.allWeapons) {
            if (!weapon.isDisabled && !weapon.isDecorative && !weapon.hasAIHint(com.fs.starfarer.api.combat.WeaponAPI.AIHints.PD)) {
                val spec = weapon.spec ?: continue
                // Ten seconds of sustained DPS matches DURATION; e.g. dps 100 gives 1000, and a
                // ready weapon with range at least 400 contributes 1000 × 1.5 × 0.6 = 900.
                val damage = spec.derivedStats.dps * 10f
                
                var weaponReadiness = 1.0f
                if (weapon.cooldownRemaining > 0) weaponReadiness = 0.7f
                // Checked after the 0.7 case so cooldowns over 5 s end at 0.3.
                if (weapon.cooldownRemaining > 5) weaponReadiness = 0.3f
                
                var inRangeFactor = 1.0f
                if (weapon.range < detectRange * 0.5f) inRangeFactor = 0.5f
                
                val fluxEfficiency = 1.5f
                
                weaponDamage += damage * weaponReadiness * inRangeFactor * fluxEfficiency * 0.6f
            }
        }
        
        val system = ship.system
        var systemBonus = 1f
        if (system != null && !system.isCoolingDown && !system.isActive) {
            systemBonus = 1.2f
        }
        if (system != null && system.isActive) {
            systemBonus = 1.3f
        }
        
        var phaseBonus = 1f
        if (ship.phaseCloak != null) {
            phaseBonus = 1.15f
        }
        // Being phased overrides the cloak bonus with 0.2 because this check runs last.
        if (ship.isPhased) {
            phaseBonus = 0.2f
        }
        
        val totalDamage = weaponDamage * systemBonus * phaseBonus
        
        var threatLevel = 0.0
        for (it in enemies) {
            // Hull sizes not listed, such as default, keep the 0.5 weight.
            var size = 0.5
            if (it.hullSize == com.fs.starfarer.api.combat.ShipAPI.HullSize.FIGHTER) size = 0.1
            if (it.hullSize == com.fs.starfarer.api.combat.ShipAPI.HullSize.FRIGATE) size = 0.5
            if (it.hullSize == com.fs.starfarer.api.combat.ShipAPI.HullSize.DESTROYER) size = 1.0
            if (it.hullSize == com.fs.starfarer.api.combat.ShipAPI.HullSize.CRUISER) size = 1.5
            if (it.hullSize == com.fs.starfarer.api.combat.ShipAPI.HullSize.CAPITAL_SHIP) size = 2.0
            threatLevel += size
        }
        
        var threatMultiplier = 1f
        // E.g. two cruisers sum to 3.0 and trigger the 1.2 boost; one destroyer plus two frigates
        // is exactly 2.0 and does not.
        if (threatLevel > 2.0) {
            threatMultiplier = 1.2f
        }
        
        // HEAL_PERCENT is 0.05; e.g. 900 damage with threat 3.0 gives 900
        // × 0.05 × 1.2 = 54.
        return totalDamage * HEAL_PERCENT * threatMultiplier
    }
    
    override fun getDisplayText(): String = "核心超载"
    
    /**
     * 检查系统是否已初始化
     */
    fun isInitialized(): Boolean {
        // True only once MagicSubsystem has marked itself inited and created its state interval.
        val initedValue = inited
        val intervalNotNull = stateInterval != null
        return initedValue && intervalNotNull
    }
    
    /**
     * 将受到的伤害按比例转化为结构护盾
     */
    fun addDamage(amount: Float) {
        // E.g. 400 damage adds 20 shield, and the total never goes above the ship's max shield.
        val healAmount = amount * HEAL_PERCENT
        val maxShield = StructuralShieldStats.getMaxShield(ship)
        val currentShield = StructuralShieldStats.getShield(ship)
        val newShield = min(currentShield + healAmount, maxShield)
        StructuralShieldStats.setShield(ship, newShield)
    }
    
    /**
     * 获取舰船引用
     */
    fun getShip(): ShipAPI = ship
}
