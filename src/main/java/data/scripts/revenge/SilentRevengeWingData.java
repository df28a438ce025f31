/*
 * Mutable record for one deck-launched fighter, shared by other classes: its carrier, launching
 * weapon, start and takeoff slots, variant id, phase timer and current state, which starts at
 * LIFTING.
 */
package data.scripts.revenge;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.WeaponSlotAPI;

public class SilentRevengeWingData {
    public ShipAPI source;
    public ShipAPI fighter;
    public WeaponAPI sourceWpn;
    public WeaponSlotAPI startSlot;
    public WeaponSlotAPI takeOffSlot;
    public String containingVariant;
    public float elapsed;
    private SilentRevengeWingState state = SilentRevengeWingState.LIFTING;
    /**
     * The old state's transferOut sees the new state before the new state's transferIn sees the
     * old one. Re-entering the current state does nothing, and null is accepted on either side.
     */
    public void transferTo(SilentRevengeWingState state) {
        if (state == this.state) return;
        if (this.state != null) this.state.transferOut(state, this);
        if (state != null) state.transferIn(this.state, this);
        this.state = state;
    }

    public SilentRevengeWingState getState() {
        return state;
    }
}
