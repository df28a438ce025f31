/*
 * Tracks per-ship watcher state: the ship, the damage absorbed so far and the current state, which
 * changes only through transferTo.
 */
package data.scripts.watcher;

import com.fs.starfarer.api.combat.ShipAPI;

public class SilentWatcherData {

    public final ShipAPI source;

    public float dmgAbsorbed;

    private SilentWatcherState state = SilentWatcherState.NONE;

    public SilentWatcherData(ShipAPI source) {
        this.source = source;
    }

    /**
     * Does nothing when asked to move to the current state. Otherwise it calls the old state's
     * transferOut with the new state, then the new state's transferIn with the old one, and stores
     * the new state only after both; getState inside either hook still returns the old state.
     */
    public void transferTo(SilentWatcherState state) {
        if (state == this.state)
            return;

        if (this.state != null)
            this.state.transferOut(state, this);

        if (state != null)
            state.transferIn(this.state, this);

        this.state = state;
    }

    public SilentWatcherState getState() {
        return state;
    }
}
