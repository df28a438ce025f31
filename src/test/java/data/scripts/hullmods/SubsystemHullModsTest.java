/*
 * Runs five subsystem hull mods in simulated battles: aux flux capacitor, cascade, claymore,
 * dimension gap and immuning field. The static helpers build a fresh engine, spawn a ship carrying
 * each mod both as a hull mod and as a tag, and fetch its first subsystem. They also measure
 * damage-dealt multipliers by passing a 100-damage packet through every DamageDealtModifier
 * listener on the ship. The helpers are public, so other tests can reuse them. The player's ship
 * is switched with the left Alt key through engine.pressKey, while ships on side 1 are left to
 * their AI.
 */
package data.scripts.hullmods;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.FighterWingAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.DamageDealtModifier;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.lwjgl.input.Keyboard;
import org.lwjgl.util.vector.Vector2f;
import org.magiclib.subsystems.MagicSubsystem;
import org.magiclib.subsystems.MagicSubsystemsManager;
import standin.Damage;
import standin.Engine;
import standin.Settings;
import standin.Ship;
import standin.Sounds;
import standin.Variant;

/**
 * H4 to H8: the subsystem hull mods in a stand-in battle. The first ship of side 0 is the player's
 * and uses its subsystem when the battle presses its key; every other ship's AI decides.
 */
public class SubsystemHullModsTest {
    /**
     * Hull mod ids shared by the tests.
     */
    static final String IOM = "Silent_IomCoreHullMod", FCS = "Silent_FluxControllSolution", SEN = "Silent_SpecifiedEnergyNetwork";

    public static Engine battle() {
        Global.setSettings(new Settings());
        return new Engine(Path.of("."));
    }

    /** An Imperium ship with a gun; each hull mod carries the tag IomCore leaves on a mod it keeps. */
    public static Ship ship(Engine engine, int owner, float x, ShipAPI.HullSize size, String... mods) {
        // The variant id is built from owner and x, so ships spawned on different sides or at
        // different places get distinct ids.
        Variant v = new Variant("iom_" + owner + "_" + x);
        v.getHullSpec().manufacturer = "人类联合帝国";
        v.getHullSpec().hullSize = size;
        // Every ship gets the weapon "gun" in slot "gun", so it can fire.
        v.weapons.put("gun", "gun");
        for (String m : mods) {
            v.addMod(m);
            v.addTag(m);
        }
        return engine.spawnShip(v, owner, new Vector2f(x, 0f), 0f);
    }

    public static MagicSubsystem subsystem(ShipAPI ship) {
        // Takes the first subsystem in the list; each test gives its ship one subsystem mod, and
        // an empty list would throw.
        return MagicSubsystemsManager.getSubsystemsForShipCopy(ship).get(0);
    }

    static float dealt(ShipAPI ship, DamageType type) {
        // A base of 100 makes the result read directly as a percentage. Each listener changes the
        // same packet in turn, and modified() returns the final value.
        Damage d = new Damage(100f, type, false);
        for (DamageDealtModifier m : ship.getListeners(DamageDealtModifier.class)) m.modifyDamageDealt(null, null, d, null, false);
        return d.modified();
    }

    @Test
    void auxStoresFluxWhileOnAndGivesItBackWhenOff() {
        Engine engine = battle();
        Ship ship = ship(engine, 0, 0f, ShipAPI.HullSize.CRUISER, IOM, "Silent_AuxFluxCapcitorHullMod");
        // 5000 flux gives the capacitor something to store once it is switched on.
        ship.getFluxTracker().increaseFlux(5000f, false);
        engine.pressKey(Keyboard.KEY_LMENU);
        engine.run(2f);
        MagicSubsystem aux = subsystem(ship);
        assertTrue(aux.isActive());
        // 2 s of dissipation takes 1000; the capacitor took about 300/s more.
        assertTrue(ship.getCurrFlux() < 3600f, "flux " + ship.getCurrFlux());
        // Stored flux is whatever went missing beyond the 1000 that dissipation took; a flux of
        // 3400 means 600 stored.
        float stored = 5000f - 1000f - ship.getCurrFlux();
        // Fragmentation damage drops by 10 % of the stored share of 3500; with 600 stored that is
        // 100 × (1 − 0.1 × 600 / 3500) ≈ 98.29.
        assertEquals(100f * (1f - 0.1f * stored / 3500f), dealt(ship, DamageType.FRAGMENTATION), 0.5f);

        // A second press switches the capacitor off, and it is cooling down half a second later.
        engine.pressKey(Keyboard.KEY_LMENU);
        engine.run(0.5f);
        assertTrue(aux.isCooldown());
        float before = ship.getCurrFlux();
        engine.run(0.5f);
        // Releasing 500/s against 500/s of dissipation: flux holds until the store is empty.
        assertEquals(before, ship.getCurrFlux(), 5f);
        engine.run(2f);
        // Once the store has been released, the fragmentation penalty is gone.
        assertEquals(100f, dealt(ship, DamageType.FRAGMENTATION), 0.01f);
    }

    @Test
    void cascadeRaisesEnergyDamageWhileActiveWhenAnEnemyIsInRange() {
        Engine engine = battle();
        // An unmodded player cruiser at the origin is the enemy that brings the side-1 cascade
        // ship's AI into action 600 units away.
        ship(engine, 0, 0f, ShipAPI.HullSize.CRUISER);
        Ship ship = ship(engine, 1, 600f, ShipAPI.HullSize.CRUISER, IOM, "Silent_CascadeHullMod");
        engine.run(0.05f);
        MagicSubsystem cascade = subsystem(ship);
        assertTrue(cascade.isIn());
        // Starting the cascade costs at least 800 flux at once.
        assertTrue(ship.getCurrFlux() >= 800f);
        engine.run(1.1f);
        assertTrue(cascade.isActive());
        // While active, energy damage rises by 25 %; other damage types are untouched.
        assertEquals(125f, dealt(ship, DamageType.ENERGY), 0.01f);
        assertEquals(100f, dealt(ship, DamageType.FRAGMENTATION), 0.01f);
        engine.run(6f);
        assertTrue(cascade.isCooldown());
        assertEquals(100f, dealt(ship, DamageType.ENERGY), 0.01f);
    }

    @Test
    void claymoreChargesThenBlastsEnemiesFromTheStructuralShieldPool() {
        Engine engine = battle();
        // A 100-unit gun range keeps the ships, at least 200 apart, from shooting each other, so
        // any hull the target loses comes from the blast.
        engine.weaponSpec("gun").range = 100f;
        Ship target = ship(engine, 0, 0f, ShipAPI.HullSize.CRUISER);
        ((standin.Shield) target.getShield()).toggleOff();
        Ship ship = ship(engine, 1, 400f, ShipAPI.HullSize.FRIGATE, IOM, "Silent_ClaymoreShieldHullMod", "StructuralShield");
        Ship friend = ship(engine, 1, 600f, ShipAPI.HullSize.CRUISER);
        engine.run(0.05f);
        assertFalse(subsystem(ship).isOn(), "the target has room for the blast");
        // The AI holds the blast while the target's flux is low; 9000 flux makes it start
        // charging.
        target.getFluxTracker().increaseFlux(9000f, false);
        engine.run(0.05f);
        assertTrue(subsystem(ship).isIn());
        float pool = data.scripts.hullmods.shield.StructuralShieldStats.getShield(ship);
        float hull = target.getHitpoints();
        engine.run(2.1f);
        float taken = hull - target.getHitpoints();
        // The blast takes at most 67 % of the pool and no more than 500 below that; with a 1500
        // pool, between 505 and 1005 hull.
        assertTrue(taken > 0.67f * pool - 500f && taken <= 0.67f * pool, "hull lost " + taken + " of " + pool);
        // The allied cruiser 200 units beyond the claymore ship is left at full hull.
        assertEquals(5000f, friend.getHitpoints());
    }

    @Test
    void dimensionGapPhasesErasesShotsVentsAndCarriesFighters() {
        Engine engine = battle();
        Ship ship = ship(engine, 0, 0f, ShipAPI.HullSize.CRUISER, "Silent_DimensionGapHullMod", SEN);
        Ship fighter = fighter(engine, ship, 150f);
        Ship enemy = ship(engine, 1, 2000f, ShipAPI.HullSize.CRUISER);
        // An enemy slug 300 ahead, flying toward the ship, must be gone after the first frame.
        var proj = engine.spawnProjectile(enemy, null, "slug", new Vector2f(300f, 0f), 180f, null);
        // 4000 flux gives the ship something to vent when the gap opens.
        ship.getFluxTracker().increaseFlux(4000f, false);
        engine.pressKey(Keyboard.KEY_LMENU);
        engine.advance(1f / 60f);
        assertTrue(ship.isPhased());
        assertFalse(engine.getProjectiles().contains(proj));
        // Fighters of the ship's wing are parked at x = 1,000,000 while it is phased.
        assertEquals(1000000f, fighter.getLocation().x);
        assertTrue(ship.getFluxTracker().isVenting());
        // orElseThrow fails the test if the teleport sound was never played.
        Sounds.Played in = engine.sounds.played.stream().filter(p -> p.id().equals("mine_teleport")).findFirst().orElseThrow();
        assertEquals(1f, in.pitch());
        assertEquals(0.8f, in.volume());
        engine.run(1.8f);
        assertFalse(ship.isPhased());
        // When the phase ends, the fighter is brought back to the same 150-unit offset from the
        // ship.
        assertEquals(150f, fighter.getLocation().x - ship.getLocation().x, 0.01f);
        assertEquals(1f, ship.getMutableStats().getTimeMult().getModifiedValue());
    }

    @Test
    void immuningFieldTakesNoDamageRunsFastAndClearsShotsNearby() {
        Engine engine = battle();
        // The enemy is the side-0 player ship, so the field ship on side 1 is run by its AI.
        Ship enemy = ship(engine, 0, 2000f, ShipAPI.HullSize.CRUISER);
        Ship ship = ship(engine, 1, 0f, ShipAPI.HullSize.CRUISER, "Silent_ImmuningFieldHullMod");
        engine.weaponSpec("slug").damage = 500f;
        engine.weaponSpec("slug").speed = 0f;
        // Eleven motionless slugs of 500 damage each sit 110 units ahead, fanned 1 unit apart in
        // y; together they give the AI a 5500-damage threat, and all are cleared within 0.05 s.
        for (int i = 0; i < 11; i++) engine.spawnProjectile(enemy, null, "slug", new Vector2f(110f, i), 180f, null);
        engine.run(0.05f);
        assertTrue(subsystem(ship).isActive());
        assertTrue(engine.getProjectiles().isEmpty());
        // While the field is on, the ship runs at three times normal speed.
        assertEquals(3f, ship.getMutableStats().getTimeMult().getModifiedValue());
        // Even a 1000 HE hit that bypasses shields leaves the hull at its 5000.
        engine.applyDamage(ship, new Vector2f(100f, 0f), 1000f, DamageType.HIGH_EXPLOSIVE, 0f, true, false, enemy);
        assertEquals(5000f, ship.getHitpoints());
        engine.run(10f);
        assertTrue(subsystem(ship).isCooldown());
        assertEquals(1f, ship.getMutableStats().getTimeMult().getModifiedValue());
    }

    /** A fighter of the carrier's wing, at that distance ahead of it. */
    public static Ship fighter(Engine engine, ShipAPI carrier, float x) {
        Variant v = new Variant("wing_fighter");
        v.getHullSpec().hullSize = ShipAPI.HullSize.FIGHTER;
        Ship f = engine.spawnShip(v, carrier.getOwner(), new Vector2f(x, 0f), 0f);
        f.wing = new FighterWingAPI() {
            public ShipAPI getSourceShip() {
                return carrier;
            }

            public List<ShipAPI> getWingMembers() {
                return List.of(f);
            }
        };
        return f;
    }
}
