/*
 * Ship system that boosts the carrier's fighters, both those tracked by deck controller weapons
 * and regular wing members. On activation it attaches one listener per fighter. Each frame the
 * listener scales that fighter's time rate and mobility stats by one plus the carrier's system
 * effect level. When the system starts cooling down, the listener strips those modifiers and
 * removes itself. The once flag makes apply attach listeners only a single time until unapply
 * clears it.
 */
package data.scripts.revenge.shipsystems;

import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.impl.combat.TemporalShellStats;

import data.scripts.revenge.SilentRevengeWingData;
import data.scripts.revenge.weapon.Silent_RevengeDeckControllerCore;

import java.util.ArrayList;
import java.util.List;

public class Silent_TemporalFeeding extends BaseShipSystemScript {
    boolean once = false;
    public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
        if (once) return;
        once = true;

        CombatEntityAPI entity = stats.getEntity();
        if (entity != null && entity instanceof ShipAPI ship) {
            List<ShipAPI> ftrs = new ArrayList<>(20);

            List<WeaponAPI> list = ship.getAllWeapons();

            for (WeaponAPI wpn : list) {
                // Only weapons with this id are cast to the deck controller type. Entries whose
                // fighter is null are skipped.
                if (wpn.getId().equals("silent_deck_controller")) {
                    Silent_RevengeDeckControllerCore plugin = (Silent_RevengeDeckControllerCore) wpn.getEffectPlugin();
                    for (SilentRevengeWingData data : plugin.datas) {
                        if (data.fighter == null) continue;
                        ftrs.add(data.fighter);
                    }
                }
            }

            // Fighters launched normally from bays are boosted too.
            ship.getAllWings().forEach(w -> ftrs.addAll(w.getWingMembers()));

            ftrs.forEach(ftr -> {
                ftr.addListener(new AdvanceableListener() {
                    @Override
                    public void advance(float amount) {
                        // multiplier ranges from 1 to 2 with the carrier's system level
                        float mult = ship.getSystem().getEffectLevel() + 1;

                        MutableShipStatsAPI stat = ftr.getMutableStats();
                        // Every modifier uses the system id, so each frame replaces the previous
                        // multiplier instead of stacking. For example, an effect level of 0.4
                        // gives exactly 1.4x.
                        stat.getTimeMult().modifyMult(id, mult);

                        stat.getAcceleration().modifyMult(id, mult);
                        stat.getDeceleration().modifyMult(id, mult);
                        stat.getTurnAcceleration().modifyMult(id, mult);
                        stat.getMaxSpeed().modifyMult(id, mult);
                        stat.getMaxTurnRate().modifyMult(id, mult);

                        // Jitter intensity follows the same 1 to 2 multiplier.
                        ftr.setJitterUnder(this, TemporalShellStats.JITTER_UNDER_COLOR, mult, 5, 15f);

                        // Checked after applying, so on the first cooldown frame the values set
                        // just above are undone before the listener detaches.
                        if (ship.getSystem().isCoolingDown()) {
                            stat.getTimeMult().unmodify(id);

                            stat.getAcceleration().unmodify(id);
                            stat.getDeceleration().unmodify(id);
                            stat.getTurnAcceleration().unmodify(id);
                            stat.getMaxSpeed().unmodify(id);
                            stat.getMaxTurnRate().unmodify(id);

                            ftr.removeListener(this);
                        }
                    }
                });
            });

            ftrs.clear();
        }
    }

    /**
     * Clearing once lets the next activation attach new listeners.
     */
    public void unapply(MutableShipStatsAPI stats, String id) {
        once = false;
    }
}
