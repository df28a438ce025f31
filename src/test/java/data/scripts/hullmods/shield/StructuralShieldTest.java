/*
 * Tests the structural-shield pool as a hull mod and as a ship system on a shieldless ship. ship()
 * rebuilds global settings and the engine on each call and keeps the engine in a field, so it must
 * run before hit(). health() adds hull to total armor, so damage the pool absorbs leaves it
 * unchanged. The tests cover tiered absorption and regeneration, breach and cooldown with venting,
 * and the system's timed pool.
 */
package data.scripts.hullmods.shield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.ShipCommand;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector2f;
import standin.ArmorGrid;
import standin.Engine;
import standin.Settings;
import standin.Ship;
import standin.Variant;

/** H21 and Y7 (its system through data/shipsystems): the structural-shield pool on a shieldless ship (10000 flux, 500 dissipation) in a stand-in battle. */
class StructuralShieldTest {
    private Engine engine;

    private Ship ship(String hullMod, String system) {
        Global.setSettings(new Settings());
        engine = new Engine(Path.of("."));
        Variant variant = new Variant("plated_test");
        // A zero shield arc leaves the pool as the only thing between hits and armor or hull.
        variant.getHullSpec().shieldArc = 0f;
        variant.getHullSpec().systemId = system;
        if (hullMod != null) variant.addMod(hullMod);
        return engine.spawnShip(variant, 0, new Vector2f(), 0f);
    }

    private void hit(Ship ship, float damage) {
        // Energy damage with no source, not bypassing shields, at the ship's own location.
        engine.applyDamage(ship, ship.getLocation(), damage, DamageType.ENERGY, 0f, false, false, null);
    }

    private static float health(Ship ship) {
        return ship.getHitpoints() + ((ArmorGrid) ship.getArmorGrid()).total();
    }

    @Test
    void hullModPoolAbsorbsHitsAndRegenerates() {
        Ship ship = ship(StructuralShieldHullmod.HULLMOD_ID, null);
        engine.advance(1f / 60f);
        // The full pool is 2500, 25 % of the 10000 flux capacity.
        assertEquals(2500f, StructuralShieldStats.getShield(ship));
        assertTrue(StructuralShieldStats.isShieldActive(ship));
        assertTrue(engine.getLayeredPlugins().contains(StructuralShieldStats.getRenderer(ship)));
        float health = health(ship);

        hit(ship, 1000f); // pool above 80 %: all of it absorbed
        assertEquals(1500f, StructuralShieldStats.getShield(ship), 1e-3f);
        assertEquals(health, health(ship), 1e-3f);
        hit(ship, 1000f); // pool at 60 %: 60 % absorbed, 40 % through
        // 1500 of 2500 is 60 %, so 600 of the 1000 is absorbed, leaving 900, and 400 reaches armor
        // and hull.
        assertEquals(900f, StructuralShieldStats.getShield(ship), 1e-3f);
        assertEquals(health - 400f, health(ship), 1e-3f);

        engine.run(1f); // steady flux: 10 % of dissipation a second
        // 10 % of 500 dissipation is 50 a second, taking 900 to about 950.
        assertEquals(950f, StructuralShieldStats.getShield(ship), 2f);
        engine.run(14f); // from 12 s without a hit: 150 % of dissipation a second
        // After 12 s without a hit, 150 % of dissipation, 750 a second, refills the pool to its
        // 2500 cap.
        assertEquals(2500f, StructuralShieldStats.getShield(ship));
    }

    @Test
    void breachEmptiesThePoolLetsTheRestThroughAndCoolsDown() {
        Ship ship = ship(StructuralShieldHullmod.HULLMOD_ID, null);
        engine.advance(1f / 60f);
        hit(ship, 1000f);
        float health = health(ship);
        hit(ship, 5000f); // 60 % would take 3000 of a 1500 pool
        assertEquals(0f, StructuralShieldStats.getShield(ship));
        // The pool takes all of its 1500, and the other 3500 of the 5000 goes through.
        assertEquals(health - 3500f, health(ship), 1e-3f);
        assertTrue(StructuralShieldStats.isInCooldown(ship));

        hit(ship, 100f); // an empty pool takes nothing
        assertEquals(health - 3600f, health(ship), 1e-3f);
        // The breach cooldown lasts about six seconds: the pool is still empty at 5.9 s and
        // regenerating by 6.1 s.
        engine.run(5.9f);
        assertEquals(0f, StructuralShieldStats.getShield(ship));
        engine.run(0.2f);
        assertFalse(StructuralShieldStats.isInCooldown(ship));
        assertTrue(StructuralShieldStats.getShield(ship) > 0f);

        // A 3000 hit exceeds the 2500 capacity, so it breaches the small regrown pool.
        hit(ship, 3000f); // below 80 %, only a hit larger than the whole capacity breaches
        assertTrue(StructuralShieldStats.isInCooldown(ship));
        // 1000 flux is added first so there is flux to vent.
        ship.getFluxTracker().increaseFlux(1000f, false);
        ship.giveCommand(ShipCommand.VENT_FLUX, null, 0);
        assertFalse(StructuralShieldStats.isInCooldown(ship)); // venting ends the cooldown
    }

    @Test
    void shipSystemSetsUpThePoolAndRegeneratesFasterWhileOn() {
        // With no hull mod and only the system, the pool stays at zero until the system is used.
        Ship ship = ship(null, "StructuralShieldStats");
        engine.advance(1f / 60f);
        assertEquals(0f, StructuralShieldStats.getShield(ship));
        ship.useSystem();
        engine.advance(1f / 60f);
        assertEquals(2500f, StructuralShieldStats.getShield(ship));
        assertTrue(StructuralShieldStats.isShieldActive(ship));
        assertTrue(engine.getLayeredPlugins().contains(StructuralShieldStats.getRenderer(ship)));

        hit(ship, 1000f);
        assertEquals(1500f, StructuralShieldStats.getShield(ship), 1e-3f);
        engine.run(1f); // steady flux: 10 % of dissipation a second, x1.5 while on
        // 50 a second × 1.5 is 75, so 1500 rises to about 1575.
        assertEquals(1575f, StructuralShieldStats.getShield(ship), 2f);
        engine.run(10f);
        // After ten more seconds the system has ended.
        assertFalse(StructuralShieldStats.isShieldActive(ship));
        float pool = StructuralShieldStats.getShield(ship);
        engine.run(1f);
        // With the system off and no hull mod, the pool no longer regenerates.
        assertEquals(pool, StructuralShieldStats.getShield(ship));
    }
}
