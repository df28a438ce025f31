/*
 * Checks the Silent_OriginalWrath system on watchers carrying the singularity core. An AI watcher
 * below full hull calls CALM, which repairs it and ends on its own. For the player's watcher,
 * intercept enters CALM with a set absorbed-damage total and then uses the offset subsystem, and
 * that total decides what follows. Under 5000 gives WRATH for about ten seconds; 5000 gives
 * DIVINITY, which spends the total and boosts damage, then deals the watcher 10000 energy unless
 * it scored a kill meanwhile.
 */
package data.scripts.watcher.shipsystems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.combat.DamageType;
import data.scripts.shipsystems.SystemsBattle;
import data.scripts.watcher.SilentWatcherData;
import data.scripts.watcher.SilentWatcherState;
import data.scripts.watcher.SilentWatcherStats;
import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector2f;
import org.magiclib.subsystems.MagicSubsystem;
import org.magiclib.subsystems.MagicSubsystemsManager;

import standin.Engine;
import standin.Ship;

class Silent_OriginalWrathTest {
    private final Engine engine = SystemsBattle.engine();

    @Test
    void aiCallsCalmWhichRepairsAndEndsAfterItsDuration() {
        SystemsBattle.ship(engine, null, 0, 1500, 0);
        Ship watcher = SystemsBattle.ship(engine, "Silent_OriginalWrath", 1, 0, 0, "Silent_SingularityCore");
        watcher.setHitpoints(4000f);
        engine.run(2f);
        SilentWatcherData data = SilentWatcherStats.getData(watcher);
        assertEquals(SilentWatcherState.CALM, data.getState());
        // Two seconds of CALM repair about 200 hull.
        assertEquals(4200f, watcher.getHitpoints(), 10f);
        engine.run(9f);
        assertEquals(SilentWatcherState.NONE, data.getState());
    }

    /** The player's watcher in CALM; the offset subsystem used while the system is on. */
    private SilentWatcherData intercept(Ship watcher, float absorbed) {
        SilentWatcherData data = SilentWatcherStats.getData(watcher);
        data.dmgAbsorbed = absorbed;
        watcher.useSystem();
        engine.run(1f);
        assertEquals(SilentWatcherState.CALM, data.getState());
        MagicSubsystem offset = MagicSubsystemsManager.getSubsystemsForShipCopy(watcher).get(0);
        offset.activate();
        // While the offset runs, the system script reports itself unusable.
        assertFalse(watcher.getSystem().getScript().isUsable(watcher.getSystem(), watcher));
        engine.advance(1f / 60f);
        return data;
    }

    @Test
    void offsetDuringCalmGivesWrathBelowTheThresholdForItsDuration() {
        Ship watcher = SystemsBattle.ship(engine, "Silent_OriginalWrath", 0, 0, 0, "Silent_SingularityCore");
        SilentWatcherData data = intercept(watcher, 4999f);
        assertEquals(SilentWatcherState.WRATH, data.getState());
        // WRATH leaves the absorbed total at 4999, unlike DIVINITY, which zeroes it.
        assertEquals(4999f, data.dmgAbsorbed);
        engine.run(5f);
        assertEquals(SilentWatcherState.WRATH, data.getState());
        // Five seconds in, about 4.9 s remain in the ship's custom data, so the buff runs about 10
        // s and another 5.1 s ends it.
        assertEquals(4.9f, (float) watcher.getCustomData().get(Silent_OriginalWrath.BUFF_TIME_LEFT_KEY), 0.15f);
        engine.run(5.1f);
        assertEquals(SilentWatcherState.NONE, data.getState());
        assertEquals(5000f, watcher.getHitpoints());
    }

    @Test
    void divinitySpendsTheAbsorbedDamageAndCostsTheShipUnlessItKills() {
        Ship watcher = SystemsBattle.ship(engine, "Silent_OriginalWrath", 0, 0, 0, "Silent_SingularityCore");
        Ship enemy = SystemsBattle.ship(engine, null, 1, 3000, 0);
        SilentWatcherData data = intercept(watcher, 5000f);
        assertEquals(SilentWatcherState.DIVINITY, data.getState());
        assertEquals(0f, data.dmgAbsorbed);
        engine.applyDamage(enemy, enemy.getLocation(), 2000f, DamageType.ENERGY, 0f, false, false, watcher);
        // 2000 energy raised by 200 % lands as 6000, more than the enemy's 5000 hull.
        assertFalse(enemy.isAlive(), "2000 dealt +200 % kills a 5000 hull");
        engine.run(10.1f);
        assertEquals(SilentWatcherState.NONE, data.getState());
        assertTrue(watcher.isAlive());

        engine.run(5f);
        // A fresh enemy replaces the one killed during the first DIVINITY.
        Ship second = SystemsBattle.ship(engine, null, 1, 3000, 0);
        intercept(watcher, 5000f);
        second.setHitpoints(100f);
        // A watcher-owned shot spawned on the second enemy, now at 100 hull, kills it, and this
        // counts as the watcher's kill.
        engine.spawnProjectile(watcher, null, "plain", new Vector2f(second.getLocation()), 0f, null);
        engine.advance(1f / 60f);
        assertFalse(second.isAlive());
        engine.run(10.1f);
        assertTrue(watcher.isAlive(), "a kill by its weapon's shot counts");

        engine.run(5f);
        intercept(watcher, 5000f);
        assertEquals(SilentWatcherState.DIVINITY, data.getState());
        engine.run(10.1f);
        assertEquals(SilentWatcherState.NONE, data.getState());
        assertFalse(watcher.isAlive(), "no kill: 10000 energy to itself");
    }
}
