/*
 * Runs a ship system that puts the ship's watcher data into CALM while active and back to NONE
 * when it ends. When the Silent_TemporalOffsetSubSystem is on, apply shuts the system off at once
 * and intercept moves the data to WRATH or DIVINITY by comparing absorbed damage to a per-ship
 * threshold. A listener then counts down DURATION seconds, publishes the time left as ship custom
 * data and returns the state to NONE. The intercepted flag is set by intercept and cleared when
 * the system starts ramping up; it tells unapply not to undo that state.
 */
package data.scripts.watcher.shipsystems;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;

import data.scripts.watcher.SilentWatcherData;
import data.scripts.watcher.SilentWatcherState;
import data.scripts.watcher.SilentWatcherStats;

import java.util.Optional;

import org.magiclib.subsystems.MagicSubsystem;
import org.magiclib.subsystems.MagicSubsystemsManager;

public class Silent_OriginalWrath extends BaseShipSystemScript {

    public static final String BUFF_TIME_LEFT_KEY = "silent_watcher_buff";
    private boolean intercepted = false;
    private float elapsed;
    public static final float DURATION = 10.0f;
    public void apply(MutableShipStatsAPI stats, String id, ShipSystemStatsScript.State state, float effectLevel) {

        // Clearing the flag at the start of each activation lets a normal, non-intercepted run
        // reach NONE again in unapply.
        if(state == ShipSystemStatsScript.State.IN){
            intercepted = false;
        }
        ShipAPI ship = (ShipAPI) stats.getEntity();

        final SilentWatcherData data = SilentWatcherStats.getData(ship);
        // apply runs every frame; only the frame that enters CALM adds the countdown
        boolean entering = data.getState() != SilentWatcherState.CALM;
        data.transferTo(SilentWatcherState.CALM);
        // Force the system off once it has been active for DURATION seconds
        if (entering) ship.addListener(new AdvanceableListener() {
            private float elapsed;
            @Override
            public void advance(float amount) {
                elapsed += amount;
                if(!ship.getSystem().isActive()){
                    ship.removeListener(this);
                    return ;
                }
                if(elapsed < DURATION) return ;
                ship.getSystem().deactivate();
                ship.removeListener(this);
            }
        });
        // Intercepts only while the subsystem is on; otherwise the system stays active in CALM.
        if(!isSubSystemOn(ship)) {
            return ;
        }


        ship.getSystem().deactivate();
        intercept(ship,data);

    }
    @Override
    public void unapply(MutableShipStatsAPI stats, String id) {
        ShipAPI ship = (ShipAPI) stats.getEntity();


        // After an intercept, the forced deactivation still ends in unapply; returning here keeps
        // the WRATH or DIVINITY state from being overwritten with NONE.
        if(intercepted) return ;

        final SilentWatcherData data = SilentWatcherStats.getData(ship);
        data.transferTo(SilentWatcherState.NONE);


    }
    private void intercept(final ShipAPI ship,final SilentWatcherData data) {
        intercepted = true;

        float threshold = SilentWatcherStats.getDamAbsorptionThreShold(ship);
        // Staying below the threshold gives WRATH; reaching it gives DIVINITY and spends the
        // absorbed damage by zeroing it, so the next intercept starts counting from 0.
        if(data.dmgAbsorbed < threshold){
            data.transferTo(SilentWatcherState.WRATH);
        }else{
            data.dmgAbsorbed =0;
            data.transferTo(SilentWatcherState.DIVINITY);
        }
        ship.addListener(new AdvanceableListener() {
            float elapsed = 0;
            @Override
            public void advance(float amount) {

                // Accumulated frame time drives both the countdown and the published value, e.g.
                // after 3.47 s the key holds (int)(6.53*10)/10 = 6.5.
                elapsed +=amount;
                float dur = (data.getState()== SilentWatcherState.WRATH) ? DURATION : DURATION;

                // Remaining buff time, rounded down to one decimal
                ship.setCustomData(BUFF_TIME_LEFT_KEY,
                        (int) ((dur-elapsed)*10f)/10f);
                // Reactivating the system ends this countdown without touching the state, since
                // apply has already moved it to CALM.
                if(ship.getSystem().isOn()) {
                    ship.removeListener(this);
                    return ;
                }


                if(elapsed < dur) return ;

                ship.removeListener(this);
                // A CALM state belongs to a newer activation, so any other state is reset to NONE
                // once the DURATION seconds run out.
                if (data.getState() != SilentWatcherState.CALM) {
                    data.transferTo(SilentWatcherState.NONE);
                }




            }

        });




    }
    @Override
    public boolean isUsable(ShipSystemAPI system, ShipAPI ship) {
        if(isSubSystemOn(ship)) return false;
        return true;
    }

    /**
     * Looks for the first Silent_TemporalOffsetSubSystem among the ship's subsystems; a ship
     * without one counts as off.
     */
    private static boolean isSubSystemOn (ShipAPI ship){

        Optional<MagicSubsystem> subsys = MagicSubsystemsManager.getSubsystemsForShipCopy(ship).stream().filter(s -> s instanceof Silent_TemporalOffsetSubSystem).findFirst();

        if(subsys.isEmpty()) return false;
        if(subsys.get().isOn()) return true;
        return false;
    }
}
