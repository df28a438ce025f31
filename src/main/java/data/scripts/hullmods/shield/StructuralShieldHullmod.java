/*
 * Turns a ship's flux figures into a damage-absorbing plating pool and keeps it running during
 * combat. On the first unpaused combat frame of a non-module ship, it computes the pool size,
 * seeds per-ship custom data, attaches the damage listener to the ship and its live modules, and
 * registers the renderer. Each later frame refills the pool from combined flux dissipation and
 * refreshes the player status line. Modules have no pool of their own: they are only tagged with
 * their parent and given a listener, so hits on them are charged to the parent's pool. Pool value,
 * maximum and cooldown are kept through StructuralShieldStats, which every class here reads and
 * writes.
 */
package data.scripts.hullmods.shield;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

public class StructuralShieldHullmod extends BaseHullMod {

    // ======================== 配置常量 ========================
    public static final String LISTENER_KEY = "structural_shield_listener";
    public static final String RENDERER_KEY = "structural_shield_renderer";
    public static final String INITIALIZED_KEY = "structural_shield_initialized";
    /**
     * Read back as a Float from custom data; when present it scales the maximum in
     * StructuralShieldStats.getMaxShield, and here the starting pool and the tooltip's capacity.
     */
    public static final String SHIELD_MULTIPLIER_KEY = "structural_shield_multiplier";
    /**
     * Rewritten at the start of both initialization and the tooltip, so no value carries over from
     * an earlier ship or call.
     */
    private float multiplier = 1.0f;  // 护盾容量倍率，基于船只计算
    public static final String HULLMOD_ID = "StructuralShield";

    // ======================== 生命周期方法 ========================

    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        // 在船只创建时就标记模块
        ShipAPI parent = ship.getParentStation();
        // Only modules are tagged here; the parent ship is set up later, on its first unpaused
        // frame in advanceInCombat.
        if (parent != null) {
            // 标记这是一个模块
            ship.getCustomData().put(StructuralShieldStats.PARENT_SHIP_KEY, parent);
            ship.getCustomData().put(StructuralShieldStats.IS_MODULE_KEY, true);

            // 创建监听器（如果还没有）
            if (!StructuralShieldListener.hasListener(ship)) {
                StructuralShieldListener.getInstance(ship);
            }
        }
    }

    @Override
    public void advanceInCombat(ShipAPI ship, float amount) {
        // Nothing runs while paused, including first-time initialization.
        if (Global.getCombatEngine() == null || Global.getCombatEngine().isPaused()) return;

        boolean isModule = StructuralShieldStats.isModule(ship);

        // ======================== 模块 Hullmod 逻辑 ========================
        if (isModule) {
            // 确保模块有监听器
            initializeModuleShield(ship);
            // 模块的护盾数据由母舰管理，无需额外处理
            return;
        }

        // ======================== 母舰逻辑 ========================
        // 初始化护盾（只执行一次）
        if (ship.getCustomData().get(INITIALIZED_KEY) == null) {
            // Runs once per ship, because INITIALIZED_KEY is set inside; later frames go straight
            // to regen.
            initializeStructuralShield(ship);
        }

        // 更新护盾再生
        updateShieldRegen(ship, amount);

        // 显示状态信息
        displayStatus(ship);
    }

    // ======================== 初始化 ========================

    private void initializeModuleShield(ShipAPI module) {
        ShipAPI parent = module.getParentStation();
        // A module with no parent station keeps whatever tags and listener it already has.
        if (parent == null) return;

        // 设置 Custom Data
        module.getCustomData().put(StructuralShieldStats.PARENT_SHIP_KEY, parent);
        module.getCustomData().put(StructuralShieldStats.IS_MODULE_KEY, true);

        // 创建监听器（如果还没有）
        if (!StructuralShieldListener.hasListener(module)) {
            StructuralShieldListener.getInstance(module);
        }
    }

    /**
     * Starts the pool at its full maximum, so the ship enters combat fully plated; e.g. a computed
     * max of 2000 with a stored multiplier of 1.5 starts at 3000.
     */
    private void initializeStructuralShield(ShipAPI ship) {
        multiplier = 1;
        // Repeats the caller's guard, so a second call leaves the stored pool untouched, although
        // the multiplier field has already been reset.
        if (ship.getCustomData().get(StructuralShieldHullmod.INITIALIZED_KEY) != null) {
            return;
        }

        if (ship.getCustomData().containsKey(StructuralShieldHullmod.SHIELD_MULTIPLIER_KEY)) {
            // The stored value must be a Float; any other type fails this cast.
            multiplier = (float) ship.getCustomData().get(StructuralShieldHullmod.SHIELD_MULTIPLIER_KEY);
        }

        // 计算初始护盾值
        float maxShield = StructuralShieldStats.calculateMaxShield(ship) * multiplier;

        // 存储护盾数据到 Custom Data
        ship.getCustomData().put(StructuralShieldStats.SHIELD_KEY, maxShield);
        ship.getCustomData().put(StructuralShieldStats.LAST_FLUX_KEY, ship.getCurrFlux());
        // A zero damage time means the 12-second full-rate regen becomes available once combat
        // time passes 12 seconds with no hits.
        ship.getCustomData().put(StructuralShieldStats.LAST_DAMAGE_TIME_KEY, 0f);  // 初始化为0
        ship.getCustomData().put(INITIALIZED_KEY, true);

        // 创建监听器（如果还没有）
        if (!StructuralShieldListener.hasListener(ship)) {
            StructuralShieldListener listener = StructuralShieldListener.getInstance(ship);
            // Stored only when the listener is newly created; a ship that already had one gets no
            // LISTENER_KEY entry.
            ship.getCustomData().put(LISTENER_KEY, listener);
        }

        // 创建渲染器（如果还没有）
        if (ship.getCustomData().get(RENDERER_KEY) == null) {
            // getInstance also registers the renderer with the combat engine and stores it under
            // the same key string, so this put repeats that entry.
            StructuralShieldRenderer renderer = StructuralShieldRenderer.getInstance(ship);
            ship.getCustomData().put(RENDERER_KEY, renderer);
        }

        // 给所有子模块添加监听器
        for (ShipAPI module : ship.getChildModulesCopy()) {
            // Modules are scanned only at parent initialization; ones not alive at that moment are
            // skipped here but still get a listener from their own advanceInCombat.
            if (module.isAlive() && !StructuralShieldListener.hasListener(module)) {
                StructuralShieldListener.getInstance(module);
            }
        }

        // 激活护盾
        StructuralShieldStats.setShieldActive(ship, true);
    }

    // ======================== 护盾再生 ========================

    private void updateShieldRegen(ShipAPI ship, float amount) {
        // 获取当前护盾值
        float currentShield = StructuralShieldStats.getShield(ship);
        float maxShield = StructuralShieldStats.getMaxShield(ship);

        // 护盾未满且未在冷却中才恢复
        if (currentShield >= maxShield || StructuralShieldStats.isInCooldown(ship)) {
            // Returning here also skips saving the current flux at the end, so the first regen
            // frame afterwards compares against the flux from the last frame that did regen.
            return;
        }

        // 获取主舰和所有存活模块的幅能耗散速度
        float fluxDissipation = ship.getMutableStats().getFluxDissipation().getModifiedValue();
        for (ShipAPI module : ship.getChildModulesCopy()) {
            if (module.isAlive()) {
                // Dead modules stop contributing, so losing modules slows regen; e.g. hull 500
                // plus live modules at 200 and 150 gives 850 per second before the rate
                // multiplier.
                fluxDissipation += module.getMutableStats().getFluxDissipation().getModifiedValue();
            }
        }

        // 获取上一帧的瞬时幅能，计算变化量
        Object lastFluxObj = ship.getCustomData().get(StructuralShieldStats.LAST_FLUX_KEY);
        // With no saved flux the delta is zero, which falls into the steady-flux 10% band.
        float lastFlux = lastFluxObj != null ? (float) lastFluxObj : ship.getCurrFlux();

        float currentFlux = ship.getCurrFlux();
        float fluxDelta = currentFlux - lastFlux;

        CombatEngineAPI engine = Global.getCombatEngine();
        float currentTime = engine != null ? engine.getTotalElapsedTime(false) : 0f;

        // 计算距离上次受损的时间
        Object lastDamageTimeObj = ship.getCustomData().get(StructuralShieldStats.LAST_DAMAGE_TIME_KEY);
        float lastDamageTime = lastDamageTimeObj != null ? (float) lastDamageTimeObj : 0f;
        float timeSinceLastDamage = currentTime - lastDamageTime;

        // 动态调整恢复倍率
        float regenMult = 0f;

        // Bands are checked in order, so 12 seconds without damage wins even while venting; a rise
        // in flux of 1 or more matches nothing and leaves the base rate at zero.
        if (timeSinceLastDamage >= StructuralShieldStats.NO_DAMAGE_THRESHOLD) {
            // 12秒没受损：恢复倍率 150%
            regenMult = StructuralShieldStats.REGEN_COMBAT_IDLE_MULT;
        } else if (ship.getFluxTracker().isVenting()) {
            // 强制散热时：恢复倍率 30%
            regenMult = StructuralShieldStats.REGEN_VENTING_MULT;
        } else if (Math.abs(fluxDelta) < 1f) {
            // 瞬时幅能稳定（基本不变）：恢复倍率 10%
            regenMult = StructuralShieldStats.REGEN_IDLE_MULT;
        } else if (fluxDelta < 0) {
            // 瞬时幅能下降（向下的斜杠）：恢复倍率 15%
            regenMult = StructuralShieldStats.REGEN_NORMAL_MULT;
        }
        // 瞬时幅能上升：0% 恢复效率（不增加）

        // 应用恢复
        regenMult = StructuralShieldStats.getStat(ship, StructuralShieldStats.STAT_RECOVER_SPEED_KEY).computeEffective(regenMult);
        // structural_rec_stat has already adjusted the chosen rate, so a flat bonus can make even
        // the rising-flux case regenerate.
        if (regenMult > 0) {
            // Scaled by frame time; e.g. 850 dissipation at 0.15 over a 0.02 s frame adds 2.55. No
            // cap is applied here; the sum goes to setShield as is.
            float regenAmount = fluxDissipation * regenMult * amount;
            StructuralShieldStats.setShield(ship, currentShield + regenAmount);
        }

        // 保存当前瞬时幅能供下一帧使用
        ship.getCustomData().put(StructuralShieldStats.LAST_FLUX_KEY, currentFlux);
    }

    // ======================== 状态显示 ========================

    private void displayStatus(ShipAPI ship) {
        CombatEngineAPI engine = Global.getCombatEngine();
        if (engine == null) return;

        float currentShield = StructuralShieldStats.getShield(ship);
        float maxShield = StructuralShieldStats.getMaxShield(ship);
        // calculateDamageMult is treated as the fraction that gets through, so a mult of 0.35
        // shows as 65% reduction.
        float damageReduction = 1f - StructuralShieldStats.calculateDamageMult(ship);

        // 玩家船只的状态显示
        if (ship == engine.getPlayerShip()) {
            // The final argument marks the status as a warning when the pool is below 30% of its
            // maximum.
            engine.maintainStatusForPlayerShip(
                StructuralShieldStats.STATUS_KEY,
                "graphics/icons/hullsys/fortress_shield.png",
                "灵能镀层",
                String.format("%.0f / %.0f (减伤 %.0f%%)", currentShield, maxShield, damageReduction * 100f),
                currentShield < maxShield * 0.3f
            );
        }

    }

    // ======================== 描述 ========================

    @Override
    public void addPostDescriptionSection(TooltipMakerAPI tooltip, ShipAPI.HullSize hullSize,
                                         ShipAPI ship, float width, boolean isForModSpec) {
        final float pad = 10f;
        final float small = 3f;
        Color h = Misc.getHighlightColor();

        // Without a ship only a generic description is shown, because every figure below depends
        // on ship stats.
        if (ship == null) {
            tooltip.addPara("为舰船附加灵能镀层，镀层容量可抵消伤害，随着镀层水平的下降，减伤幅度将降低，最低至 0 %", pad);
            return;
        }

        tooltip.addSectionHeading("效果", Alignment.MID, pad);

        StatBonus thresholdStat = StructuralShieldStats.getStat(ship, StructuralShieldStats.STAT_THRESHOLD_KEY);
        // The base threshold is 0.8, adjusted by structural_threshold_stat, and is shown truncated
        // to a whole percent, so 0.8 prints as 80.
        float threshold = thresholdStat.computeEffective(StructuralShieldStats.FULL_DAMAGE_REDUCTION_THRESHOLD);
        // Ratio of the unscaled maximum to max flux, without the multiplier; e.g. 3000 plating
        // over 10000 flux prints as 30.
        float capacityToFlux = (StructuralShieldStats.calculateMaxShield(ship)/ship.getMaxFlux());
        tooltip.addPara(
                "以幅能容量的 %s %% 作为镀层最大值。\n" +
            "受到伤害时消耗镀层容量抵消伤害（按照对装甲伤害计算）。\n" +
            "当镀层水平高于 %s %% 时，获得最高 %s %% 的伤害减免，" +
            "并随着镀层水平的下降而降低至 %s %%。",
            pad, h,
            String.format("%.0f", capacityToFlux * 100),
                "" + (int)(threshold * 100),
                "100", "0"
        );

        tooltip.addSectionHeading("镀层参数", Alignment.MID, pad);

        // 显示当前基础恢复速度
        float fluxDissipation = ship.getMutableStats().getFluxDissipation().getModifiedValue();
        // Sums dissipation the same way as updateShieldRegen, so the tooltip shows the same base
        // rate used in combat.
        for (ShipAPI module : ship.getChildModulesCopy()) {
            if (module.isAlive()) {
                fluxDissipation += module.getMutableStats().getFluxDissipation().getModifiedValue();
            }
        }
        tooltip.addPara("当前基础恢复速度: %s S/s", pad, h, String.format("%.0f", fluxDissipation));
        // These rates restate the constants in updateShieldRegen and do not include
        // structural_rec_stat.
        tooltip.addPara(" # 幅能稳定时 x %s %%", small, Misc.getGrayColor(), h, String.format("%.0f", StructuralShieldStats.REGEN_IDLE_MULT * 100));
        tooltip.addPara(" # 常态耗散时 x %s %%", small, Misc.getGrayColor(), h, String.format("%.0f", StructuralShieldStats.REGEN_NORMAL_MULT * 100));
        tooltip.addPara(" # 强制散辐时 x %s %%", small, Misc.getGrayColor(), h, String.format("%.0f", StructuralShieldStats.REGEN_VENTING_MULT * 100));
        tooltip.addPara(" # %s 秒未受攻击 x %s %%", small, Misc.getGrayColor(), h,
                String.format("%.0f", StructuralShieldStats.NO_DAMAGE_THRESHOLD),
                String.format("%.0f", StructuralShieldStats.REGEN_COMBAT_IDLE_MULT * 100));

        // 显示最大护盾值
        if (ship != null) {
            multiplier = 1f;
            // 检测是否有 overcharge_reactor 插件
            if (ship.getCustomData().containsKey(StructuralShieldHullmod.SHIELD_MULTIPLIER_KEY)) {
                multiplier = (float) ship.getCustomData().get(StructuralShieldHullmod.SHIELD_MULTIPLIER_KEY);
            }
            // overcharge_reactor replaces any stored multiplier with 0.6, so the displayed
            // capacity becomes 60% of the base; initialization does not check for this mod.
            if (ship.getVariant().hasHullMod("overcharge_reactor")) {
                multiplier = 0.6f;
            }

            float maxShield = StructuralShieldStats.calculateMaxShield(ship) * multiplier;
            tooltip.addPara("当前镀层容量: %s S", pad, h, String.format("%.0f", maxShield));
        }
        tooltip.addPara(" # 以上的数值基于 %s 与 %s ，并可受到来自其他插件的修正。",
                pad, Misc.getGrayColor(), h,"舰船的幅能耗散速度" , "舰船的幅能容量").italicize();
    }

    @Override
    public float getTooltipWidth() {
        return 419f;
    }
}
