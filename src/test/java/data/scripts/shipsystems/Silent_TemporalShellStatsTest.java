/*
 * Uses Silent_TemporalShellStats with enemies 1500 and 5000 ahead. After a second the near one has
 * taken 1500 damage and 1500 EMP and the far one is untouched. The ship's time runs at 3 while the
 * engine's global time runs at 1/3, and a status entry with the system's text is shown. Ten
 * seconds later both multipliers are back at 1 and no further damage was dealt.
 */
package data.scripts.shipsystems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import standin.Engine;
import standin.Ship;

class Silent_TemporalShellStatsTest {
    @Test
    void waveHitsEnemiesInTheBoxAndTimeRunsFasterForTheShip() {
        Engine engine = SystemsBattle.engine();
        Ship ship = SystemsBattle.ship(engine, "Silent_TemporalShellStats", 0, 0, 0);
        Ship near = SystemsBattle.ship(engine, null, 1, 1500, 0);
        Ship far = SystemsBattle.ship(engine, null, 1, 5000, 0);
        ship.useSystem();
        engine.run(1f);
        assertEquals(5000f - 1500f, near.getHitpoints(), 1e-3f);
        assertEquals(1500f, near.empTaken, 1e-3f);
        assertEquals(5000f, far.getHitpoints(), 1e-3f);
        assertEquals(3f, ship.getMutableStats().getTimeMult().getModifiedValue(), 1e-3f);
        assertEquals(1f / 3f, engine.getTimeMult().getModifiedValue(), 1e-3f);
        assertTrue(engine.status.values().stream().anyMatch(s -> s.contains("时间流速变化")));
        engine.run(10f);
        assertEquals(1f, ship.getMutableStats().getTimeMult().getModifiedValue(), 1e-4f);
        assertEquals(1f, engine.getTimeMult().getModifiedValue(), 1e-4f);
        assertEquals(3500f, near.getHitpoints(), 1e-3f);
    }
}
