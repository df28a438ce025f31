/*
 * Ship system that scales the ship's own time and its speed, turn and acceleration limits by a
 * curve of the effect level, and on the first apply of each activation starts a distortion and a
 * radial wave around the ship. The once flag limits the visuals to one spawn per activation until
 * unapply clears it. A listener then keeps the distortion on the ship, changes its timer during
 * charge-down and removes itself once the system is idle.
 */
package data.scripts.shipsystems;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.impl.combat.TemporalShellStats;

import data.scripts.util.visual.radial.SilentRadialEffectData;
import data.scripts.util.visual.radial.SilentRadialEffectManager;

import org.boxutil.manager.CombatRenderingManager;
import org.boxutil.units.standard.entity.DistortionEntity;

public class Silent_Drift extends BaseShipSystemScript {


    /**
     * Set on the first apply and cleared only in unapply, so each activation spawns its visuals
     * exactly once.
     */
    private boolean once;


    @Override
    public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
        CombatEntityAPI e = stats.getEntity();
        if ((e instanceof ShipAPI)) {
            ShipAPI ship = (ShipAPI) e;
            // One factor drives time and all motion stats together; it is exactly 1 at effect
            // level 0 and at 1.
            float bonus = func(effectLevel);
            stats.getTimeMult().modifyMult(id, bonus);
            stats.getAcceleration().modifyMult(id, bonus);
            stats.getDeceleration().modifyMult(id, bonus);
            stats.getTurnAcceleration().modifyMult(id, bonus);
            stats.getMaxSpeed().modifyMult(id, bonus);
            stats.getMaxTurnRate().modifyMult(id, bonus);
            ship.setJitterUnder(this, TemporalShellStats.JITTER_UNDER_COLOR, bonus, 5, 25f);

            if (!once){
                once = true;
                float r = ship.getCollisionRadius();
                DistortionEntity distortion = new DistortionEntity();
                distortion.setGlobalTimer(0.6f, 2f, 0.15f);
                distortion.setInnerFull(0.4f, 0.4f);
                distortion.setInnerHardness(0.2f);
                distortion.setRingHardness(0.5f);
                distortion.setPowerIn(0f);
                distortion.setPowerFull(-1.2f);
                distortion.setPowerOut(0f);
                distortion.setSizeIn(r, r);
                distortion.setSizeFull(r * 1.5f, r * 1.5f);
                distortion.setSizeOut(r * 2f, r * 2f);
                CombatRenderingManager.addEntity(distortion);
                // The distortion was placed only once, so this listener moves it with the ship
                // every frame.
                ship.addListener(new AdvanceableListener() {
                    @Override
                    public void advance(float amount) {
                        distortion.setLocation(ship.getLocation());
                        if(ship.getSystem().isChargedown()){
                            // Runs on every charge-down frame, replacing the 0.6 and 2 timer
                            // values with zeros while keeping 0.15.
                            distortion.setGlobalTimer(0f, 0f, 0.15f);
                        }
                        if (!ship.getSystem().isActive() && !ship.getSystem().isCoolingDown()){
                            // Each activation adds a new listener, so it removes itself here to
                            // avoid piling up.
                            ship.removeListener(this);
                        }
                    }
                });

                int arcId = Global.getSettings().getSprite("fx", "Silent_WaveFX").getTextureId();
                SilentRadialEffectData arcData = SilentRadialEffectData.circle(ship::getLocation, ship.getCollisionRadius()*1.3f, 0f, TemporalShellStats.JITTER_UNDER_COLOR);
                arcData.timer.reset(0.5f, 0f, 0.2f);

                // The suffix keeps this key apart from effects registered under the bare ship id.
                SilentRadialEffectManager.add(ship.getId() + "Silent_Drift", arcId, arcData);
            }
        }
    }


    /**
     * Worked values: x=0 gives 1, x=0.5 gives (e^2-1)*0.5+1 ≈ 4.19, x=0.75 gives (e^3-1)*0.25+1 ≈
     * 5.77, and x=1 gives 1 because (1-x) vanishes. The boost peaks near 5.8 at x≈0.76.
     */
    private float func(float x){
        return (float)((Math.exp(4.0 * x) - 1.0) * (1.0 - x)) + 1f;
    }

    @Override
    public void unapply(MutableShipStatsAPI stats, String id) {
        stats.getTimeMult().unmodify(id);
        stats.getAcceleration().unmodify(id);
        stats.getDeceleration().unmodify(id);
        stats.getTurnAcceleration().unmodify(id);
        stats.getMaxSpeed().unmodify(id);
        stats.getMaxTurnRate().unmodify(id);

        Global.getCombatEngine().getTimeMult().unmodify(id);
        once = false;
    }

}
