/*
 * Runs a per-weapon rotation over two wing records that share one launch weapon. On the first
 * frame it builds both records, picks each one's fighter variant and launch slot, and registers a
 * renderer. On every frame after that it advances only the current record's state. It also
 * publishes that record as the weapon's custom object, where the on-fire plugin reads it.
 */
package data.scripts.revenge.weapon;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.WeaponSlotAPI;

import data.scripts.revenge.SilentRevengeWingData;
import data.scripts.revenge.SilentRevengeWingState;
import data.scripts.revenge.visual.SilentRevengeDeckFighterRenderer;

import java.util.ArrayList;
import java.util.List;

public class Silent_RevengeDeckControllerCore implements EveryFrameWeaponEffectPlugin {
    /**
     * Number of wing records built per weapon; the rotation in advance cycles over exactly this
     * many.
     */
    private static final int CNT = 2;
    private static final String ID_A = "silent_snowwind_standard";
    private static final String ID_B = "silent_snowwind_2_standard";
    public final List<SilentRevengeWingData> datas = new ArrayList<>();
    private boolean inited;
    /**
     * Index of the record being driven; it stays the same across frames until that record reaches
     * HAS_TAKEN_OFF.
     */
    private int pointer;


    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
        //需要一个状态机，和一个数据存储类
        //初始化
        if (!inited) {
            init(weapon);
        }

        SilentRevengeWingData wing = datas.get(pointer);

        int counter = 0;
        // Skips records that have taken off. Once every record has been checked (counter reaches
        // the list size) it returns without touching the weapon, so with all records launched
        // nothing is advanced.
        while (wing.getState() == SilentRevengeWingState.HAS_TAKEN_OFF) {
            if (counter == datas.size()) {
                return;
            }

            pointer = (pointer + 1) % datas.size();
            wing = datas.get(pointer);
            counter++;
        }

        // The record is published before its state step, so the custom object always points at the
        // record the next onFire call should act on.
        weapon.setCustom(wing);
        wing.getState().advance(wing, amount);
    }

    private void init(WeaponAPI weapon) {
        inited = true;
        for (int i = 0; i < CNT; i++) {
            //创建新任务战机智能
            SilentRevengeWingData wing = new SilentRevengeWingData();
            //创建并存储对应货架所有的所需信息，且只需要创建一次
            wing.source = weapon.getShip();
            wing.sourceWpn = weapon;
            wing.startSlot = weapon.getSlot();

            // Set inside the loop so the custom object is non-null before the first record
            // finishes building.
            weapon.setCustom(wing);

            //获取战机变体
            if (weapon.getSlot().getId().charAt(0) == 'A') {
                wing.containingVariant = ID_A;
            } else wing.containingVariant = ID_B;

            //获取发射槽
            //装饰挂点
            //其ID必须以对应发射槽的ID开头
            WeaponSlotAPI opt = null;
            for (WeaponSlotAPI slot : wing.source.getHullSpec().getAllWeaponSlotsCopy()) {
                if (slot.isDecorative()) {
                    // The first decorative slot whose ID begins with the weapon slot's ID becomes
                    // the take-off point; without one, the record launches from the weapon slot
                    // itself.
                    if (slot.getId().startsWith(wing.startSlot.getId())) {
                        opt = slot;
                        break;
                    }
                }
            }
            if (opt != null) {
                wing.takeOffSlot = opt;
            }
            else {
                //备用机制
                wing.takeOffSlot = wing.startSlot;
            }

            datas.add(wing);
        }

        // Registered once per weapon, because the inited flag keeps init from running again.
        Global.getCombatEngine().addLayeredRenderingPlugin(new SilentRevengeDeckFighterRenderer(weapon));
    }


}
