/*
 * Runs every frame for the weapon and shows a flare at the weapon while it fires. On the first
 * firing frame of a burst it spawns a flare and stores in its custom data a SilentTimer built from
 * the spec's charge-up, burst and charge-down times. When firing stops, that timer is forced to
 * fade out. Every frame the flare follows the weapon's location and the ship's facing, takes its
 * alpha from the timer's effect level, and is let go once the timer expires.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;

import data.scripts.util.SilentTimer;

import java.awt.Color;

import org.boxutil.manager.CombatRenderingManager;
import org.boxutil.units.standard.entity.FlareEntity;
import org.lwjgl.util.vector.Vector2f;

public class Silent_FinalNightSpinalGunEFP implements EveryFrameWeaponEffectPlugin {
    /**
     * True once the current firing stretch has spawned its flare; cleared when firing stops, so
     * each burst spawns exactly one flare.
     */
    boolean once;
    FlareEntity flare;

    @Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
        if (weapon == null) return;
        ShipAPI ship = weapon.getShip();
        if (ship == null) return;
        if (weapon.isFiring()) {
            if (!once) {
                once = true;
                float in = weapon.getSpec().getBeamChargeupTime();
                float dur = weapon.getSpec().getBurstDuration();
                float out = weapon.getSpec().getBeamChargedownTime();
                // A flare still alive from an earlier burst gets the same setGlobalTimerOnce call
                // used on expiry before its reference is overwritten.
                if (flare != null) flare.setGlobalTimerOnce();
                flare = spawnFlare(new Color(255, 185, 75, 200), weapon.getLocation(), ship.getFacing(), in, dur, out);
            }
        } else {
            if (once) {
                once = false;
                if (flare != null) {
                    // The cast relies on spawnFlare always storing a SilentTimer as the custom
                    // data.
                    SilentTimer timer = (SilentTimer) flare.getCustomData();
                    timer.forceFadeOut();
                }
            }
        }
        // This runs on non-firing frames too, so the forced fade-out keeps advancing after the
        // trigger is released.
        updateFlare(amount, weapon, ship);
    }

    private void updateFlare(float amount, WeaponAPI wpn, ShipAPI ship) {
        if (flare == null) return;
        SilentTimer timer = (SilentTimer) flare.getCustomData();
        timer.advance(amount);
        flare.setStateVanilla(wpn.getLocation(), ship.getFacing() + 90f);
        flare.setGlobalAlpha(timer.getEffectLevel());
        if (timer.isExpired()) {
            // After expiry the reference is cleared, so later frames skip the update until the
            // next burst spawns a new flare.
            flare.setGlobalTimerOnce();
            flare = null;
        }
    }

    private FlareEntity spawnFlare(Color color, Vector2f loc, float angle, float in, float full, float out) {
        FlareEntity flare = new FlareEntity();
        flare.setSize(350f, 30f);
        flare.setStateVanilla(loc, angle);
        flare.setCoreColor(Color.WHITE);
        flare.setFringeColor(color);
        flare.setGlobalTimer(0f, 6f, 0.5f);
        flare.setCoreAlpha(1f);
        flare.setFringeAlpha(1f);
        flare.setFlick(false);
        flare.autoAspect();
        flare.setSmoothDisc();
        flare.setGlowPower(0.7f);
        flare.setNoisePower(0.2f);
        flare.setGlobalAlpha(0.8f);
        flare.setLayer(CombatEngineLayers.ABOVE_SHIPS_AND_MISSILES_LAYER);
        flare.setAdditiveBlend();
        SilentTimer data = new SilentTimer(in, full, out);
        flare.setCustomData(data);
        CombatRenderingManager.addEntity(flare);
        return flare;
    }
}
