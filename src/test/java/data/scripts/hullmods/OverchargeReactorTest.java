/*
 * Checks, in a simulated battle, a ship fitted with both the structural shield and the overcharge
 * reactor. It expects a 180-degree arc, shield damage taken cut to 0.8 and a pool cut to 60 %. A
 * forced overload should be bought off with hull and pool while a nearby shot is cleared. Damage
 * the ship deals should refill the pool, and later the subsystem should switch off and dissipation
 * return to its base.
 */
package data.scripts.hullmods;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.DamageType;
import data.scripts.hullmods.shield.StructuralShieldStats;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector2f;
import standin.Engine;
import standin.Settings;
import standin.Ship;
import standin.Variant;

/** H3: the overcharge reactor on a structural-shield ship in a stand-in battle. */
class OverchargeReactorTest {
    @Test
    void overloadIsBoughtOffAndDamageDealtFeedsThePool() {
        // Fresh global settings go in before the engine is built, so no state from another test
        // carries over.
        Global.setSettings(new Settings());
        Engine engine = new Engine(Path.of("."));
        Variant variant = new Variant("overcharged_test");
        variant.addMod("StructuralShield");
        variant.addMod("overcharge_reactor");
        Ship ship = engine.spawnShip(variant, 0, new Vector2f(), 0f);
        Ship enemy = engine.spawnShip(new Variant("enemy_test"), 1, new Vector2f(3000f, 0f), 180f);
        assertEquals(180f, ship.getShield().getArc());
        assertEquals(0.8f, ship.getMutableStats().getShieldDamageTakenMult().getModifiedValue(), 1e-4f);

        // One second gives the subsystem time to start and the pool time to reach its full reduced
        // size before the overload is forced.
        engine.run(1f);
        OverchargeSubsystem subsystem = (OverchargeSubsystem) ship.getCustomData().get(OverchargeReactor.SUBSYSTEM_ID);
        float pool = StructuralShieldStats.getShield(ship);
        assertEquals(0.6f * 2500f, pool, 60f); // 25 % of 10000 flux, x0.6 for the reactor, full from the start
        Vector2f near = new Vector2f(300f, 0f);
        engine.spawnProjectile(enemy, null, "enemy_gun", near, 180f, null);
        // 20000 flux is twice the 10000 capacity, so the tracker overloads at once.
        ship.getFluxTracker().increaseFlux(20000f, true);
        assertTrue(ship.getFluxTracker().isOverloaded());

        engine.advance(1f / 60f);
        assertFalse(ship.getFluxTracker().isOverloaded());
        // Buying off the overload leaves flux at 65 % of capacity, 6500 here.
        assertEquals(10000f * 0.65f, ship.getFluxTracker().getCurrFlux(), 1f);
        assertTrue(engine.getProjectiles().isEmpty());
        // 10 % of hull and pool for the trigger, then 10 % of the rest for the restart
        assertEquals(0.81f * (5000f + pool), ship.getHitpoints() + StructuralShieldStats.getShield(ship), 1f);
        assertTrue(subsystem.isOn());

        float before = StructuralShieldStats.getShield(ship);
        // The ship is the source of this hit, so 400 dealt to the enemy adds 20, which is 5 % of
        // it, to the pool.
        engine.applyDamage(enemy, enemy.getLocation(), 400f, DamageType.ENERGY, 0f, false, false, ship);
        assertEquals(before + 20f, StructuralShieldStats.getShield(ship), 0.1f);
        // After another 11.2 s the subsystem has ended and dissipation is back to its 500 base, a
        // ratio of 1.
        engine.run(11.2f);
        assertFalse(subsystem.isOn());
        assertEquals(1f, ship.getMutableStats().getFluxDissipation().getModifiedValue() / 500f, 1e-4f);
        // Past 12 s unhit the pool regenerates fast, but only up to the reactor's cut capacity.
        engine.run(5f);
        assertEquals(0.6f * 2500f, StructuralShieldStats.getShield(ship), 1f);
    }
}
