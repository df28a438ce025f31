/*
 * Checks the Silent_SingularityCore hull mod on a side-0 watcher with an enemy 3000 ahead, fielded
 * fresh for each test. The stance held in SilentWatcherStats' data scales damage taken and dealt.
 * The mod also adds a light-wing renderer and, first in the ship's subsystems, a temporal offset
 * that slides the ship along its velocity on two recharging charges, which an AI watcher uses too.
 */
package data.scripts.watcher.hullmods;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.combat.DamageType;
import data.scripts.shipsystems.SystemsBattle;
import data.scripts.watcher.SilentWatcherData;
import data.scripts.watcher.SilentWatcherState;
import data.scripts.watcher.SilentWatcherStats;
import data.scripts.watcher.shipsystems.Silent_TemporalOffsetSubSystem;
import data.scripts.watcher.visual.SilentSingularityLightWingRenderer;
import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector2f;
import org.magiclib.subsystems.MagicSubsystem;
import org.magiclib.subsystems.MagicSubsystemsManager;

import standin.Engine;
import standin.Ship;

class Silent_SingularityCoreTest {
    private final Engine engine = SystemsBattle.engine();
    private final Ship watcher = SystemsBattle.ship(engine, null, 0, 0, 0, "Silent_SingularityCore");
    private final Ship enemy = SystemsBattle.ship(engine, null, 1, 3000, 0);

    @Test
    void stanceSetsDamageTakenAndDealtAndTheCoreAddsItsRendererAndOffset() {
        SilentWatcherData data = SilentWatcherStats.getData(watcher);
        assertEquals(SilentWatcherState.NONE, data.getState());
        assertTrue(engine.getLayeredPlugins().stream().anyMatch(p -> p instanceof SilentSingularityLightWingRenderer));
        data.transferTo(SilentWatcherState.WRATH);
        engine.applyDamage(watcher, watcher.getLocation(), 100f, DamageType.ENERGY, 0f, false, false, enemy);
        engine.applyDamage(enemy, enemy.getLocation(), 100f, DamageType.ENERGY, 0f, false, false, watcher);
        // In WRATH each 100-energy hit lands as 200, taking both 5000 hulls to 4800.
        assertEquals(4800f, watcher.getHitpoints(), 1e-3f);
        assertEquals(4800f, enemy.getHitpoints(), 1e-3f);
        data.transferTo(SilentWatcherState.CALM);
        engine.applyDamage(watcher, watcher.getLocation(), 100f, DamageType.ENERGY, 0f, false, false, enemy);
        engine.applyDamage(enemy, enemy.getLocation(), 100f, DamageType.ENERGY, 0f, false, false, watcher);
        // In CALM the same hits land as 50 each, taking both ships from 4800 to 4750.
        assertEquals(4750f, watcher.getHitpoints(), 1e-3f);
        assertEquals(4750f, enemy.getHitpoints(), 1e-3f);
        assertTrue(MagicSubsystemsManager.getSubsystemsForShipCopy(watcher).get(0) instanceof Silent_TemporalOffsetSubSystem);
    }

    @Test
    void offsetSlidesAlongTheVelocityWithTwoChargesThatRecharge() {
        engine.advance(1f / 60f);
        MagicSubsystem offset = MagicSubsystemsManager.getSubsystemsForShipCopy(watcher).get(0);
        assertEquals(2, offset.getCharges());
        watcher.getVelocity().set(100f, 0f);
        offset.activate();
        engine.run(0.35f);
        // At 100 speed the slide covers about 315 in 0.35 s, with velocity unchanged afterward and
        // the ship's time multiplier above 2 meanwhile.
        assertEquals(315f, watcher.getLocation().x, 15f);
        assertEquals(new Vector2f(100f, 0f), watcher.getVelocity());
        assertTrue(watcher.getMutableStats().getTimeMult().getModifiedValue() > 2f);
        engine.run(0.5f);
        offset.activate();
        assertEquals(0, offset.getCharges());
        // With both charges spent it cannot activate for at least 0.5 s, and one charge is back
        // within a further 4.5 s.
        engine.run(0.5f);
        assertFalse(offset.canActivate());
        engine.run(4.5f);
        assertEquals(1, offset.getCharges());
        assertTrue(offset.canActivate());
    }

    @Test
    void offsetStopsAtItsDestinationWhenTheLastSlideFramePassesItsDuration() {
        // Frames of 1/50 s make the slide's last frame overshoot its duration; the ship must still
        // end near x = 300, not past it.
        engine.advance(1f / 50f);
        watcher.getVelocity().set(100f, 0f);
        MagicSubsystemsManager.getSubsystemsForShipCopy(watcher).get(0).activate();
        for (int i = 0; i < 16; i++) engine.advance(1f / 50f);
        assertEquals(300f, watcher.getLocation().x, 5f);
    }

    @Test
    void aiInCalmWithLowHullSlidesWhenMovingAwayFromAThreatFacingIt() {
        Ship ai = SystemsBattle.ship(engine, null, 1, 700, 0, "Silent_SingularityCore");
        SilentWatcherStats.getData(ai).transferTo(SilentWatcherState.CALM);
        ai.setHitpoints(1000f);
        ai.getVelocity().set(100f, 0f);
        engine.advance(1f / 60f);
        // The AI ship sits 700 from the watcher, which faces it, and moves away at 100; having one
        // charge left means it slid on its first frame.
        assertEquals(1, MagicSubsystemsManager.getSubsystemsForShipCopy(ai).get(0).getCharges());
    }
}
