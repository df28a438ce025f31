/*
 * Sprays blue nebula particles from the ship's empty decorative slots while this weapon charges,
 * with a looping sound while the charge is rising. On the first charged frame it collects the
 * decorative slots that hold no weapon and the span of their x positions. Each later charged frame
 * it gives every such slot a random chance to emit one particle. Slots with higher x give fainter
 * particles. While the charge is rising the strength is treated as full; once it falls, the real
 * charge level scales spawn chance, alpha, speed and size.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.WeaponSlotAPI;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

public class Silent_ForeverNightSpinalGunEFP implements EveryFrameWeaponEffectPlugin {
    /**
     * Filled once, on the first charged frame, and reused on every later frame; it is never
     * cleared, so it keeps the loadout seen at that moment.
     */
    private final List<WeaponSlotAPI> emptyDecoSlots = new ArrayList<>();
    private boolean initialized = false;
    /**
     * up is true while the charge level is rising; lastLvl starts at -1 so the first charged frame
     * always counts as rising.
     */
    boolean up = false;
    float lastLvl = -1;
    /**
     * Smallest and largest x among the empty decorative slots, used to map each slot's x into the
     * range 0 to 1.
     */
    private float minX = 0, maxX = 0;
    private static final Color NEBULA_COLOR = new Color(100, 150, 255);
    private static final float BASE_SIZE = 30f;
    private static final float BASE_SPEED = 150f;
    /**
     * Spawn chance per slot per frame is frac * amount * 60; at full strength and amount 0.01 that
     * is 0.6.
     */
    private static final float SPAWN_RATE = 60f;

    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
        if (engine.isPaused()) {
            return;
        }
        float frac = weapon.getChargeLevel();
        // Below 1% charge the weapon counts as idle; lastLvl keeps its old value across idle
        // frames.
        if (frac < 0.01f) {
            return;
        }
        ShipAPI ship = weapon.getShip();
        if (ship == null) {
            return;
        }
        // Equal consecutive levels leave the direction unchanged.
        if (!up && frac > lastLvl) {
            up = true;
        } else if (up && frac < lastLvl) {
            up = false;
        }
        lastLvl = frac;
        if (up) {
            // playLoop has to be called every frame to keep the loop going, so it only sounds
            // while the charge rises; pitch goes from 2 toward 4 as charge grows.
            Global.getSoundPlayer().playLoop("cryoflamer_loop", weapon, 2 + 2 * frac, 2, ship.getLocation(), ship.getVelocity());
            // Full strength during the rise; after the peak, the falling charge level makes the
            // particles taper off.
            frac = 1;
        }
        if (!initialized) {
            Set<String> occupiedSlots = new HashSet<>();
            for (WeaponAPI w : ship.getAllWeapons()) {
                occupiedSlots.add(w.getSlot().getId());
            }
            // Starting from the extremes lets the first matching slot set both bounds.
            minX = Float.MAX_VALUE;
            maxX = -Float.MAX_VALUE;
            for (WeaponSlotAPI slot : ship.getHullSpec().getAllWeaponSlotsCopy()) {
                if (slot.isDecorative() && !occupiedSlots.contains(slot.getId())) {
                    emptyDecoSlots.add(slot);
                    float x = slot.getLocation().x;
                    if (x < minX) {
                        minX = x;
                    }
                    if (x > maxX) {
                        maxX = x;
                    }
                }
            }
            Global.getLogger(this.getClass()).info(emptyDecoSlots.size());
            initialized = true;
        }
        // Hulls with no empty decorative slot get the sound only.
        if (emptyDecoSlots.isEmpty()) {
            return;
        }

        float rangeX = maxX - minX;
        for (WeaponSlotAPI slot : emptyDecoSlots) {
            // When the product reaches 1 or more, every slot emits each frame, so the rate is
            // capped at one particle per slot per frame.
            if (Math.random() > frac * amount * SPAWN_RATE) {
                continue;
            }
            Vector2f loc = slot.computePosition(ship);
            float angle = slot.computeMidArcAngle(ship);
            float forwardRatio = 0.5f;
            // If all slots share one x, the ratio stays 0.5 rather than dividing by zero.
            if (rangeX > 0.001f) {
                forwardRatio = (slot.getLocation().x - minX) / rangeX;
            }
            // The multiplier runs from 1.0 at minX to 0.1 at maxX; at ratio 0.5 and full strength,
            // alpha = (int)(255 * 0.55 * 0.7) = 98.
            float alphaMult = 1.0f - (forwardRatio * 0.9f);
            int alpha = (int) (255 * alphaMult * frac * 0.7f);
            alpha = Math.max(0, Math.min(255, alpha));
            Color particleColor = new Color(NEBULA_COLOR.getRed(), NEBULA_COLOR.getGreen(), NEBULA_COLOR.getBlue(), alpha);
            // Spread of ±15 degrees around the middle of the slot's arc.
            float randomAngle = angle + (float) ((Math.random() * 30.0) - 15.0);
            // At full strength the speed is 180 times a factor between 0.8 and 1.2, so 144 to 216.
            float speed = BASE_SPEED * frac * 1.2f * (0.8f + (float) Math.random() * 0.4f);
            float rad = (float) Math.toRadians(randomAngle);
            // The ship's velocity is added so the particles keep pace with the hull.
            Vector2f vel = new Vector2f(
                    ship.getVelocity().x + (float) Math.cos(rad) * speed,
                    ship.getVelocity().y + (float) Math.sin(rad) * speed
            );
            // At full strength the size ranges from 24 to 36.
            float size = BASE_SIZE * frac * (0.8f + (float) Math.random() * 0.4f);
            engine.addNebulaParticle(loc, vel, size, 2.5f, 0.1f, 0.2f, 0.7f, particleColor);
        }
    }
}
