/*
 * Fires the Silent_Drift system on a cruiser and samples its stats every 1/60 s for two seconds.
 * The ship's time multiplier must pass 5, with max speed scaled by the same factor, and both must
 * be back at base once the activation is over.
 */
package data.scripts.shipsystems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import standin.Engine;
import standin.Ship;

class Silent_DriftTest {
    @Test
    void timeAndMobilityRiseOverTheActivationAndReturnToOne() {
        Engine engine = SystemsBattle.engine();
        Ship ship = SystemsBattle.ship(engine, "Silent_Drift", 0, 0, 0);
        float base = ship.getMutableStats().getMaxSpeed().getModifiedValue();
        ship.useSystem();
        float peak = 0f;
        for (int i = 0; i < 120; i++) {
            engine.advance(1f / 60f);
            float time = ship.getMutableStats().getTimeMult().getModifiedValue();
            if (time > peak) {
                peak = time;
                // Checked only on frames that set a new peak, so max speed must follow time
                // upward: a multiplier of 4 means four times base.
                assertEquals(base * time, ship.getMutableStats().getMaxSpeed().getModifiedValue(), 0.01f);
            }
        }
        assertTrue(peak > 5f, "peak " + peak);
        engine.run(2f);
        assertEquals(1f, ship.getMutableStats().getTimeMult().getModifiedValue(), 1e-4f);
        assertEquals(base, ship.getMutableStats().getMaxSpeed().getModifiedValue(), 1e-3f);
    }
}
