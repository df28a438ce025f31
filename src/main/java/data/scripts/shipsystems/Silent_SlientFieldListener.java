/*
 * Attached to an enemy ship by the field system. Each frame it follows the field source's system
 * state: while the system is on and the ship is within range, its time runs 30% slower and, unless
 * it is a capital ship, it cannot keep or raise a phase cloak. When the system is off, the time
 * modifier is removed. The listener drops itself once the ship is dead.
 */
package data.scripts.shipsystems;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.util.Misc;

public class Silent_SlientFieldListener implements AdvanceableListener {
    private static final String ID = "silent_silent_field";
    private final ShipAPI ship,sourceShip;

    public Silent_SlientFieldListener(ShipAPI ship,ShipAPI source){
        this.ship = ship;
        this.sourceShip=source;
    }

    @Override
    public void advance(float amount) {
        // Return happens only inside the removal branch, so the rest of the method never runs for
        // a dead ship.
        if(ship.isHulk() || !ship.isAlive()){
            if(ship.hasListenerOfClass(Silent_SlientFieldListener.class)) {
                ship.removeListenerOfClass(Silent_SlientFieldListener.class);
                return;
            }
        }

        // Checked every frame, so the slow drops as soon as the source's system turns off.
        if(!sourceShip.getSystem().isOn()) unapply();
        else apply();
    }

    private void apply(){
        float range = Silent_SilentFieldStats.RANGE;
        // Out of range the slow is removed, so it holds only while the ship is within range.
        if (Misc.getDistanceSq(ship.getLocation(), sourceShip.getLocation()) > range*range) {
            unapply();
            return;
        }

        MutableShipStatsAPI stats = ship.getMutableStats();
        ShipAPI.HullSize hullSize = ship.getHullSize();

        stats.getTimeMult().modifyPercent(ID, Silent_SilentFieldStats.TIME_SPEED_MODIFIER_PERCENT);

        // An active cloak on a non-capital ship is toggled off. Otherwise the toggle is blocked
        // this frame, which stops a cloak from being raised while affected.
        if(hullSize != ShipAPI.HullSize.CAPITAL_SHIP && ship.getPhaseCloak() != null) {
            if(ship.getPhaseCloak().isOn()) {
                ship.giveCommand(ShipCommand.TOGGLE_SHIELD_OR_PHASE_CLOAK, null, 1);
            } else {
                ship.blockCommandForOneFrame(ShipCommand.TOGGLE_SHIELD_OR_PHASE_CLOAK);
            }
        }
    }
    private void unapply(){
        MutableShipStatsAPI stats = ship.getMutableStats();
        stats.getTimeMult().unmodifyPercent(ID);
    }

}
