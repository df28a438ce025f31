/*
 * A damage hook, attached to a plated ship and to each of its modules, that lets the parent's
 * plating pool soak part of every non-shield hit. On each hit it charges the pool, records the hit
 * time read by the hull mod's regen, logs the absorbed amount to SilentWatcherStats, and scales
 * the incoming damage by the pool's current reduction. When the absorbed share would exceed the
 * pool, the pool is emptied and put into cooldown, and the excess gets through. Per-frame work
 * belongs to the hull mod, so advance is empty.
 */
package data.scripts.hullmods.shield;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.combat.listeners.DamageTakenModifier;

import data.scripts.watcher.SilentWatcherStats;

import org.lwjgl.util.vector.Vector2f;

public class StructuralShieldListener implements DamageTakenModifier, AdvanceableListener {

    private static final String MODIFIER_KEY = "StructuralShieldAbsorb";

    private final ShipAPI ship;
    /**
     * Resolved once at construction; for its whole life the listener charges the pool of the ship
     * stored here.
     */
    private final ShipAPI parent;

    public StructuralShieldListener(ShipAPI ship) {
        this.ship = ship;
        this.parent = StructuralShieldStats.getParentShip(ship);
    }

    public static StructuralShieldListener getInstance(ShipAPI ship) {
        if (hasListener(ship)) {
            // Returns the listener already on the ship, so repeated calls through getInstance do
            // not stack duplicates.
            return ship.getListeners(StructuralShieldListener.class).get(0);
        } else {
            StructuralShieldListener listener = new StructuralShieldListener(ship);
            ship.addListener(listener);
            return listener;
        }
    }

    public static boolean hasListener(ShipAPI ship) {
        return ship.hasListenerOfClass(StructuralShieldListener.class);
    }

    // ======================== DamageTakenModifier 实现 ========================

    @Override
    public String modifyDamageTaken(Object param, CombatEntityAPI target, DamageAPI damage, Vector2f point, boolean shieldHit) {
        // 只处理针对当前船只的非护盾伤害
        if (target != ship || shieldHit) {
            // Shield hits and damage aimed at other entities pass through unmodified.
            return null;
        }

        // 确定实际的母舰
        ShipAPI actualParent = parent;

        if (actualParent == null || !actualParent.isAlive()) {
            // With no live parent or an empty pool, the hit passes unchanged and does not reset
            // the regen timer.
            return null;
        }

        // 检查母舰是否有护盾
        float currentShield = StructuralShieldStats.getShield(actualParent);
        if (currentShield <= 0) {
            return null;
        }

        // 记录受损时间（用于12秒未受损再生加成）
        CombatEngineAPI engine = Global.getCombatEngine();
        // Recorded before any amount is checked, so even a tiny hit restarts the 12-second wait
        // for the full regen rate.
        actualParent.getCustomData().put(StructuralShieldStats.LAST_DAMAGE_TIME_KEY, engine.getTotalElapsedTime(false));

        // 计算伤害（按照对装甲伤害计算）
        float typeMult = damage.getType().getArmorMult();
        float damageAmount = damage.getDamage();

        // 持续伤害按帧时间折算
        if (damage.isDps()) {
            // Continuous damage is given per second, so it is scaled to this frame's share before
            // the pool is charged.
            damageAmount = damageAmount * engine.getElapsedInLastFrame();
        }
        damageAmount *= typeMult;

        // 计算减伤倍率（基于当前护盾状态）
        float damageMult = StructuralShieldStats.calculateDamageMult(actualParent);

        // 减免后的最终伤害
        float finalDamage = damageAmount * damageMult;

        // 被减免的伤害 = 原伤害 - 最终伤害
        float absorbed = (damageAmount - finalDamage);

        // 被减免的伤害超过护盾值时，护盾被击穿
        boolean shieldBreached = absorbed > currentShield;
        // 实际被护盾吸收的伤害（不超过护盾值）
        absorbed = Math.min(absorbed, currentShield);

        // 消耗护盾
        float newShield = currentShield - absorbed;
        // E.g. 200 damage with type mult 1 and a damage mult of 0.4 lets 80 through and draws 120
        // from the pool.
        StructuralShieldStats.setShield(actualParent, newShield);

        // [日志系统] 减伤量
        SilentWatcherStats.getData(actualParent).dmgAbsorbed += absorbed;

        // 处理护盾击穿
        if (shieldBreached) {
            // 进入冷却
            StructuralShieldStats.setCooldown(actualParent);
            // 护盾归零
            StructuralShieldStats.setShield(actualParent, 0f);

            // 计算最终伤害倍率
            float finalDamageTaken = damageAmount - absorbed;
            // Continuing the example with a pool of 50: only 50 is absorbed, the pool drops to
            // zero, and the multiplier becomes 150 / 200 = 0.75, so the excess reaches the hull.
            damageMult = Math.max(0f, finalDamageTaken / damageAmount);
        }

        // 显示浮动伤害数字
        if (engine != null && absorbed > 1f && point != null) {
            // Absorptions of 1 point or less show no number and add no heat.
            engine.addFloatingDamageText(point, absorbed, StructuralShieldStats.SHIELD_DAMAGE_COLOR, ship, target);

            // 触发受击热力图渲染
            StructuralShieldRenderer renderer = StructuralShieldStats.getRenderer(actualParent);
            if (renderer != null) {
                renderer.requestHitRender(point, absorbed);
            }
        }

        // 应用伤害倍率并返回修改器键
        damage.getModifier().modifyMult(MODIFIER_KEY, damageMult);
        // The multiplier is set under a fixed key, so it replaces, rather than stacks with, this
        // listener's earlier value on the same modifier.
        return MODIFIER_KEY;
    }

    // ======================== AdvanceableListener 实现 ========================

    @Override
    public void advance(float amount) {
        // 不需要更新逻辑，由 Hullmod 的 advanceInCombat 处理
    }
}
