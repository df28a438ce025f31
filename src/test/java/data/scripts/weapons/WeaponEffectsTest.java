/*
 * Builds a new battle before each test, fields ships by side with weapons in slots WS0, WS1 and so
 * on, and fires each weapon to check its effect. The effects checked are EMP arcs through shields
 * by weapon id, renderers and trails that end with their shots, a beam flare with a delayed blast,
 * missile nebula trails, proximity-fused energy blasts, a beam that turns friendly shots into
 * arcs, and a piercing arc that picks its target in a fan. Helpers count plugins by their
 * enclosing class and read private renderer state by reflection.
 */
package data.scripts.weapons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.EveryFrameCombatPlugin;
import data.scripts.util.visual.SilentGeneralLightWingRenderer;
import data.scripts.util.visual.trail.SilentTrailEffectEmitter;
import data.scripts.util.visual.trail.SilentTrailEffectManager;
import org.boxutil.manager.CombatRenderingManager;
import org.boxutil.units.standard.entity.FlareEntity;
import org.magiclib.subsystems.MagicSubsystem;
import org.magiclib.subsystems.MagicSubsystemsManager;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.input.Keyboard;
import org.lwjgl.util.vector.Vector2f;
import standin.ArmorGrid;
import data.scripts.shipsystems.SystemsBattle;
import standin.Engine;
import standin.Settings;
import standin.Ship;
import standin.Slot;
import standin.Variant;
import standin.Weapon;

@SuppressWarnings("unchecked")
/** W1 to W8: the weapons by their data, fired in a stand-in battle, and the rules their effects rest on. */
class WeaponEffectsTest {
    Engine engine;

    @BeforeEach
    void battle() {
        Global.setSettings(new Settings());
        engine = new Engine(Path.of("."));
    }

    Ship ship(int side, float x, String... weapons) {
        // Naming the variant by the ship count gives each ship in a test a distinct variant id.
        Variant v = new Variant("test_" + engine.getShips().size());
        for (String w : weapons) v.weapons.put("WS" + v.weapons.size(), w);
        return engine.spawnShip(v, side, new Vector2f(x, 0f), side == 0 ? 0f : 180f);
    }

    void runUntil(BooleanSupplier done, float seconds) {
        // Steps 1/60 s frames until done holds or the time runs out, then fails the test if it
        // still does not hold.
        for (float t = 0f; t < seconds && !done.getAsBoolean(); t += 1f / 60f) engine.advance(1f / 60f);
        assertTrue(done.getAsBoolean());
    }

    @Test
    void w1EmpArcPiercesShieldsWithEmpByWeaponId() {
        // Giving other the tianzai on-hit script shows that EMP depends on the weapon id: 60 for
        // tianzai and other, 100 for shalushike.
        engine.weaponSpec("other").onHit = engine.weaponSpec("tianzai").onHit;
        String[] ids = {"tianzai", "shalushike", "other"};
        float[] emp = {60f, 100f, 60f};
        for (int i = 0; i < ids.length; i++) {
            // Each pair is 10000 apart along x so the three duels stay apart; each target sits 500
            // ahead with a full 360-degree shield raised.
            Ship target = ship(1, 10000f * i + 500f);
            target.getShield().setArc(360f);
            ((standin.Shield) target.getShield()).toggleOn();
            ship(0, 10000f * i, ids[i]);
            runUntil(() -> target.empTaken > 0f, 3f);
            assertEquals(emp[i], target.empTaken, 0.01f, ids[i]);
        }
    }

    List<Object> trailEmitters() throws ReflectiveOperationException {
        // Reads the static renderer field and its emitters list by reflection; the tests take the
        // last entry as the trail of the shot just fired.
        Field r = SilentTrailEffectManager.class.getDeclaredField("renderer");
        r.setAccessible(true);
        Object renderer = r.get(null);
        Field e = renderer.getClass().getDeclaredField("emitters");
        e.setAccessible(true);
        return (List<Object>) e.get(renderer);
    }

    long layered(Class<?> owner) {
        // Counts layered plugins whose class is nested in the given class, which is how each
        // weapon's effect plugins are recognised.
        return engine.getLayeredPlugins().stream().filter(p -> p.getClass().getEnclosingClass() == owner).count();
    }

    long plugins(Class<?> owner) {
        return engine.getPlugins().stream().filter(p -> p.getClass().getEnclosingClass() == owner).count();
    }

    @Test
    void w2ShotGetsRendererAndTrailThatEndWithIt() throws ReflectiveOperationException {
        ship(1, 600f);
        Weapon gun = (Weapon) ship(0, 0f, "Silent_FinalNightCannon").getAllWeapons().get(0);
        runUntil(() -> !engine.getProjectiles().isEmpty(), 1f);
        gun.autofire = false;
        DamagingProjectileAPI shot = engine.getProjectiles().get(0);
        SilentTrailEffectEmitter trail = (SilentTrailEffectEmitter) trailEmitters().get(trailEmitters().size() - 1);
        assertEquals(1, layered(Silent_FinalNightCannonOnFireEffect.class));
        assertFalse(trail.isEnded());
        runUntil(shot::didDamage, 2f);
        assertTrue(trail.isEnded());
        // The renderer may outlive the hit by up to 0.6 s before it is removed.
        runUntil(() -> layered(Silent_FinalNightCannonOnFireEffect.class) == 0, 0.6f);
    }

    @Test
    void w3BeamFlaresAndExplodesAfterFourSecondsOnOneSpot() {
        // Zero beam damage leaves only the four-second explosion to hurt the target.
        engine.weaponSpec("Silent_FinalNightSpinalGun").damage = 0f;
        Ship target = ship(1, 500f);
        ship(0, 0f, "Silent_FinalNightSpinalGun");
        // Counts flare entities across all rendering layers before the beam fires, so that one
        // more can be expected at 3.9 s.
        int flares = CombatRenderingManager.ENTITIES.values().stream().mapToInt(l -> (int) l.stream().filter(e -> e instanceof FlareEntity).count()).sum();
        engine.run(3.9f);
        assertEquals(flares + 1, CombatRenderingManager.ENTITIES.values().stream().mapToInt(l -> (int) l.stream().filter(e -> e instanceof FlareEntity).count()).sum());
        assertEquals(target.getMaxHitpoints(), target.getHitpoints());
        // Between 3.9 s and 4.2 s the four-second mark passes and the explosion lands.
        engine.run(0.3f);
        assertTrue(target.getHitpoints() < target.getMaxHitpoints());
    }

    @Test
    void w4MissileSpraysNebulaTrailsAndSinksIntoTheHull() throws ReflectiveOperationException {
        ship(1, 600f);
        Variant v = new Variant("forever_night");
        // Adds a decorative slot 50 behind the hull centre, facing 180.
        Slot deco = new Slot("DECO", new Vector2f(-50f, 0f), 180f);
        deco.decorative = true;
        v.getHullSpec().weaponSlots.add(deco);
        v.weapons.put("WS0", "Silent_ForeverNightSpinalGun");
        engine.spawnShip(v, 0, new Vector2f(), 0f);
        runUntil(() -> !engine.getMissiles().isEmpty(), 1f);
        SilentTrailEffectEmitter trail = (SilentTrailEffectEmitter) trailEmitters().get(trailEmitters().size() - 1);
        assertFalse(trail.isEnded());
        // Sinking into the hull shows as one layered on-hit plugin, along with explosion and
        // nebula visuals counted by the engine.
        runUntil(() -> layered(Silent_ForeverNightSpinalGunOnHit.class) == 1, 2f);
        assertTrue(engine.visuals.get("explosion") > 0);
        assertTrue(engine.visuals.get("nebula") > 0);
    }

    @Test
    void w5ProximityFuseGivesADelayedEnergyBlastAndTheConesEnd() {
        Ship target = ship(1, 600f);
        target.getShield().setArc(0f);
        Weapon gun = (Weapon) ship(0, 0f, "Silent_LongNightSpinalGun").getAllWeapons().get(0);
        runUntil(() -> !engine.getMissiles().isEmpty(), 1f);
        gun.autofire = false;
        // Firing adds five plugins nested in the on-fire class, and all of them must be gone
        // within 3 s of the missiles' end.
        assertEquals(5, plugins(Silent_LongNightSpinalGunOnFireEffect.class));
        runUntil(() -> engine.getMissiles().isEmpty(), 1f);
        float hp = life(target);
        // No damage for 0.9 s after the missiles vanish and some by 1.1 s: the blast comes about a
        // second late, with two explosion effects layered.
        engine.run(0.9f);
        assertEquals(hp, life(target));
        engine.run(0.2f);
        assertTrue(life(target) < hp);
        assertEquals(2, layered(Silent_LongNightSpinalGunExplosionEffect.class));
        runUntil(() -> plugins(Silent_LongNightSpinalGunOnFireEffect.class) == 0, 3f);
    }

    @Test
    void w6BeamTurnsFriendlyShotsIntoArcsAndAuraFollowsSubsystem() throws ReflectiveOperationException {
        Ship target = ship(1, 800f);
        Variant v = new Variant("polar_day");
        v.weapons.put("WS0", "Silent_PolarDaySpinalGun");
        v.addMod("Silent_ImmuningFieldHullMod");
        v.addMod("Silent_IomCoreHullMod");
        v.addMod("Silent_CascadeHullMod");
        Ship ship = engine.spawnShip(v, 0, new Vector2f(), 0f);
        engine.run(0.1f);
        SilentGeneralLightWingRenderer aura = (SilentGeneralLightWingRenderer) engine.getLayeredPlugins().stream()
                .filter(p -> p instanceof SilentGeneralLightWingRenderer).findFirst().orElseThrow();
        Field tasks = SilentGeneralLightWingRenderer.class.getDeclaredField("tasks");
        tasks.setAccessible(true);
        Deque<SilentGeneralLightWingRenderer.Task> queue = (Deque<SilentGeneralLightWingRenderer.Task>) tasks.get(aura);
        // Before any subsystem is active, the aura's latest task is tagged normal.
        assertEquals("normal", queue.getLast().custom);

        ((standin.Shield) target.getShield()).toggleOff();
        float hp = life(target);
        engine.weaponSpec("Silent_PolarDaySpinalGun").damage = 0f;
        // Two friendly shots 400 ahead at y 40 and 70 and one enemy shot at y 0 are placed near
        // the beam's path. Only the shot at 40 is turned into an arc, which takes 100 from the
        // target while beam damage is 0; the shot at 70 and the enemy's shot are left alone.
        DamagingProjectileAPI near = shot(ship, 400f, 40f), far = shot(ship, 400f, 70f), enemy = shot(target, 400f, 0f);
        engine.advance(1f / 60f);
        assertFalse(engine.getProjectiles().contains(near));
        assertTrue(engine.getProjectiles().contains(far) && engine.getProjectiles().contains(enemy));
        assertEquals(hp - 100f, life(target), 1f);

        // The immuning field, used by its key, turns the aura on, though the cascade it shares the
        // key with is still charging up.
        engine.pressKey(Keyboard.KEY_LMENU);
        MagicSubsystem field = MagicSubsystemsManager.getSubsystemsForShipCopy(ship).get(0);
        runUntil(field::isActive, 2f);
        engine.advance(1f / 60f);
        // With the field active, the aura's latest task carries no custom tag.
        assertEquals(null, queue.getLast().custom);
    }

    static float life(Ship s) {
        return s.getHitpoints() + ((ArmorGrid) s.getArmorGrid()).total();
    }

    DamagingProjectileAPI shot(Ship from, float x, float y) {
        // Spawns a plain shot owned by from at (x, y) heading 90 degrees, across the x axis the
        // ships lie on.
        return (DamagingProjectileAPI) engine.spawnProjectile(from, null, "plain", new Vector2f(x, y), 90f, null);
    }

    @Test
    void w7PiercingArcTakesRollOffLowestHitpointsInFanOrKills() {
        Ship near = ship(1, 400f), weak = ship(1, 600f);
        near.setHitpoints(3000f);
        weak.setHitpoints(2000f);
        ship(0, 0f, "Silent_piercingArc");
        engine.advance(1f / 60f);
        // The arc leaves no projectile; on its first frame it skips the nearer ship with 3000 hull
        // and takes 1 to 999 from the one with 2000.
        assertTrue(engine.getProjectiles().isEmpty());
        assertEquals(3000f, near.getHitpoints());
        assertTrue(weak.getHitpoints() >= 1001f && weak.getHitpoints() <= 1999f);
        weak.setHitpoints(0.5f);
        engine.run(1f);
        // At 0.5 hull the same roll kills the weak ship, while the nearer ship at 3000 is still
        // not hit.
        assertFalse(weak.isAlive());
        assertEquals(3000f, near.getHitpoints());
    }

    @Test
    void w8PiercingArcFindsTurnedShipByTheHullItHasInTheFan() {
        // The shot aims at the nearest ship; the other lies 27 degrees off, but turned to 270 its
        // nose reaches to 5 degrees off, inside the 15-degree fan.
        Ship near = ship(1, 350f);
        Variant v = new Variant("turned");
        v.getHullSpec().collisionRadius = 210f;
        for (float[] c : new float[][] {{200f, -20f}, {200f, 20f}, {-50f, 20f}, {-50f, -20f}}) v.getHullSpec().bounds.add(new Vector2f(c[0], c[1]));
        // The 250-long box turned to 270 and placed at (500, 250) puts its nose at (500, 50),
        // about 5.7 degrees off, while its centre is about 26.6 degrees off.
        Ship turned = engine.spawnShip(v, 1, new Vector2f(500f, 250f), 270f);
        turned.setHitpoints(2000f);
        ship(0, 0f, "Silent_piercingArc");
        engine.advance(1f / 60f);
        // The nearest ship stays at full hull, so the turned ship was picked as the lower by the
        // hull it has in the fan.
        assertEquals(near.getMaxHitpoints(), near.getHitpoints());
        assertTrue(turned.getHitpoints() <= 1999f);
    }
}
