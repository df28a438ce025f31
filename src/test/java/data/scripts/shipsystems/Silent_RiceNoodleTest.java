/*
 * Drives the Silent_RiceNoodle system on an AI-flown side-1 ship and reads its script's level and
 * timer fields to check the stacking rules. The field helper builds a fresh battle on each call,
 * with an enemy placed along x, so a test that calls it twice starts over. The AI tests cover when
 * the system is used: an enemy within 1200, the 7 s timer from 3 stacks, and never at 8. The flux
 * tests cover the cost of each use and the overload that follows when the timer runs out or flux
 * room is short.
 */
package data.scripts.shipsystems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.combat.ShipCommand;
import org.junit.jupiter.api.Test;

import standin.Engine;
import standin.Ship;

class Silent_RiceNoodleTest {
    private Engine engine;
    private Ship ship;
    private Silent_RiceNoodle script;

    /** An AI-flown ship (side 1) with the system, an enemy at the given distance, one idle frame. */
    private void field(float enemyDistance) {
        engine = SystemsBattle.engine();
        SystemsBattle.ship(engine, null, 0, enemyDistance, 0);
        ship = SystemsBattle.ship(engine, "Silent_RiceNoodle", 1, 0, 0);
        script = (Silent_RiceNoodle) ship.getSystem().getScript();
        engine.advance(1f / 60f);
    }

    @Test
    void aiStacksTheBonusWithinRange() {
        field(1000);
        engine.run(3f);
        assertEquals(3, script.level);
        // The expected max speed is 80 * (1 + 0.2 * log2 6), about 80 * 1.517 = 121.4.
        assertEquals(80f * (1f + 20f * (float) (Math.log(6) / Math.log(2)) / 100f),
                ship.getMutableStats().getMaxSpeed().getModifiedValue(), 0.01f);
        assertTrue(ship.commands.contains(ShipCommand.USE_SYSTEM));
    }

    @Test
    void aiRules() {
        field(1300);
        engine.run(2f);
        assertEquals(0, script.level, "no enemy within 1200");
        field(1000);
        script.level = 3;
        script.timer.restart();
        engine.run(1.5f);
        assertEquals(3, script.level, "from 3 stacks it waits for the timer past 7 s");
        script.timer.elapsed = 7.2f;
        engine.run(0.5f);
        assertEquals(4, script.level);
        script.level = 8;
        script.timer.elapsed = 7.2f;
        ship.commands.clear();
        engine.advance(1f / 60f);
        assertFalse(ship.commands.contains(ShipCommand.USE_SYSTEM), "never at 8");
    }

    @Test
    void eachUseCostsFluxByStacksAndTheTimerBackfires() {
        field(5000);
        ship.getMutableStats().getFluxDissipation().modifyMult("test", 0f);
        script.level = 2;
        ship.useSystem();
        engine.advance(1f / 60f);
        assertEquals(3, script.level);
        // Dissipation is zeroed, so the flux is only the use cost, taken at the 2 stacks held
        // before the use: 0.06 * 2 * 10000 = 1200.
        assertEquals(0.06f * 2 * 10000f, ship.getCurrFlux(), 1e-2f);
        engine.run(8.1f);
        assertEquals(0, script.level);
        assertTrue(ship.getFluxTracker().isOverloaded());
        assertEquals(1.5f, ((standin.FluxTracker) ship.getFluxTracker()).getOverloadTimeRemaining(), 0.2f);
    }

    @Test
    void tooLittleFluxRoomBackfiresAtOnce() {
        field(5000);
        script.level = 4;
        ship.getFluxTracker().increaseFlux(8000f, true);
        ship.useSystem();
        engine.run(0.1f);
        assertEquals(0, script.level);
        assertTrue(ship.getFluxTracker().isOverloaded());
        assertEquals(8000f, ship.getCurrFlux(), 50f);
    }
}
