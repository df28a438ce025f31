/*
 * Spawns SHIP_CNT allied ships at random moments while a field expands. It places each one at the
 * field's current edge and fades it in while phased. The caller supplies the expansion time and a
 * function from elapsed time to current radius. Each frame advance checks the next precomputed
 * spawn time. end() fades out and removes every ship spawned so far, then detaches the plugin from
 * the source ship.
 */
package data.scripts.hullmods.field;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatFleetManagerAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.impl.combat.TemporalShellStats;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.lwjgl.util.vector.Vector2f;

public class AbsorbtionFieldShipSpawningPlugin implements AdvanceableListener {
    private static final float MAX_ALPHA_MULT = 0.5f;
    /**
     * The first 20% of the expansion time never gets a spawn.
     */
    private static final float NOT_SPAWNING_TIME_FRAC = 0.2f;
    public static final int SHIP_CNT = 10;
    private static final String[] VARIANT_ID_POOL = new String[]{
            "qinyuan_standard"
    };
    private static final float JITTER_DUATION = 1f;
    private static final Color JITTER_COLOR = TemporalShellStats.JITTER_UNDER_COLOR;


    /**
     * Given seconds since start, returns the field radius at that moment; queried once per spawn.
     */
    private final Function<Float, Float> currRadiusSupplier;
    private final ShipAPI source;
    private final float[] decidedPlots;
    private final List<ShipAPI> ships = new ArrayList<>();
    /**
     * Index into decidedPlots of the next spawn still due.
     */
    private int pin = 0;
    private float elapsed = 0f;

    AbsorbtionFieldShipSpawningPlugin(ShipAPI source, float expandTime, Function<Float, Float> currRadiusSupplier) {
        this.source = source;
        this.decidedPlots = new float[SHIP_CNT];
        this.currRadiusSupplier = currRadiusSupplier;

        for (int i = 0; i < SHIP_CNT; i++) {
            // Example: expandTime 10 gives times uniformly spread in [2, 10).
            this.decidedPlots[i] = (float) (Math.random() * (1 - NOT_SPAWNING_TIME_FRAC) * expandTime)
                    + NOT_SPAWNING_TIME_FRAC * expandTime;
        }
        // Sorting lets the single pin walk the times in order.
        Arrays.sort(this.decidedPlots);
    }

    @Override
    public void advance(float amount) {
        if (Global.getCombatEngine().isPaused()) return;
        elapsed += amount;
        // At most one ship per frame; if several times have passed, the rest spawn on the
        // following frames.
        if (pin < SHIP_CNT && elapsed >= this.decidedPlots[pin]) {
            float currRadius = this.currRadiusSupplier.apply(elapsed);
            ShipAPI ship = spawnShip(currRadius);
            // Starts phased and invisible; the VisualEffectListener then raises alpha to
            // MAX_ALPHA_MULT over JITTER_DUATION.
            ship.setPhased(true);
            ship.setExtraAlphaMult2(0);
            ship.addListener(new VisualEffectListener(ship, false));
            ship.addListener(new AdvanceableListener() {
                @Override
                public void advance(float amount) {
                    // Jitter intensity follows the ship's current alpha, so it brightens and fades
                    // together with the ship.
                    ship.setJitter(
                            VisualEffectListener.class,
                            JITTER_COLOR,
                            ship.getExtraAlphaMult2(),
                            5,
                            35
                    );
                }
            });

            ships.add(ship);
            pin++;
        }
    }

    private ShipAPI spawnShip(float currRadius) {
        // nextInt(0, length) picks an index in [0, length).
        String varId = VARIANT_ID_POOL[Misc.random.nextInt(0, VARIANT_ID_POOL.length)];
        float cR = Global.getSettings().getVariant(varId).getHullSpec().getCollisionRadius();

        // Subtracting the collision radius puts the hull just inside the field edge rather than
        // centred on it.
        Vector2f point = Misc.getPointAtRadius(
                source.getLocation(),
                currRadius - cR
        );

        CombatFleetManagerAPI manager = Global.getCombatEngine().getFleetManager(source.getOwner());
        // Deployment messages are suppressed only for this spawn and switched back on right after.
        manager.setSuppressDeploymentMessages(true);
        ShipAPI ship = manager.spawnShipOrWing(varId, point, source.getFacing());
        manager.setSuppressDeploymentMessages(false);

        return ship;
    }

    /**
     * Removing the plugin from the source stops advance, so spawn times still pending never
     * produce ships.
     */
    public void end() {
        ships.forEach(ship -> {
            ship.addListener(new VisualEffectListener(ship, true));
        });
        ships.clear();
        source.removeListener(this);
    }

    /**
     * Fades one ship's alpha linearly between 0 and MAX_ALPHA_MULT over JITTER_DUATION: up when
     * spawning, down when removing. It then detaches itself.
     */
    private class VisualEffectListener implements AdvanceableListener {
        private final ShipAPI ship;
        private float elapsed = 0f;
        private boolean remove;


        private VisualEffectListener(ShipAPI ship, boolean removeAfterExpired) {
            this.ship = ship;
            this.remove = removeAfterExpired;
        }

        @Override
        public void advance(float amount) {
            elapsed += amount;
            // When finished it unphases the ship. A fading-out ship is removed from both the fleet
            // manager and the engine; a fading-in one is left at full alpha.
            if (elapsed > JITTER_DUATION) {
                ship.removeListener(this);
                ship.setPhased(false);
                if (remove) {
                    CombatFleetManagerAPI manager = Global.getCombatEngine()
                            .getFleetManager(source.getOwner());
                    manager.removeDeployed(ship, false);
                    Global.getCombatEngine().removeEntity(ship);
                }
                else {
                    ship.setExtraAlphaMult2(MAX_ALPHA_MULT);
                }
                return;
            }

            // Example at elapsed 0.25: fading in gives intensity 0.75 and alpha 0.125, while
            // fading out gives intensity 0.25 and alpha 0.375.
            float intensity;
            if (remove) {
                intensity = elapsed / JITTER_DUATION;
            }
            else {
                intensity = 1 - elapsed / JITTER_DUATION;
            }
            ship.setExtraAlphaMult2(MAX_ALPHA_MULT * (1 - intensity));
        }
    }
}
