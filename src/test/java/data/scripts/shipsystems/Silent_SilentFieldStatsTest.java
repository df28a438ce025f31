/*
 * Checks the Silent_SilentFieldStats system against an enemy cruiser 1000 away. While idle it
 * burns 100 hull a second. When used it removes an enemy shot even far off, slows the enemy's time
 * to 0.7 and burns 500 a second, then restores the enemy's time and leaves a listener on it. The
 * second test moves the enemy to 2500 while the system is still on and expects its time multiplier
 * back at 1.
 */
package data.scripts.shipsystems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.combat.CombatEntityAPI;
import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector2f;

import standin.Engine;
import standin.Ship;

class Silent_SilentFieldStatsTest {
    @Test
    void erasesEnemyShotsSlowsEnemiesInRangeAndBurnsThem() {
        Engine engine = SystemsBattle.engine();
        Ship ship = SystemsBattle.ship(engine, "Silent_SilentFieldStats", 0, 0, 0);
        Ship enemy = SystemsBattle.ship(engine, null, 1, 1000, 0);
        engine.run(1.1f);
        assertEquals(4900f, enemy.getHitpoints(), 1e-3f, "idle aura: 100 a second");
        CombatEntityAPI shot = engine.spawnProjectile(enemy, null, "any", new Vector2f(3000, 3000), 0f, null);
        ship.useSystem();
        engine.advance(1f / 60f);
        // The shot sits at (3000, 3000), over 4000 from either ship, yet it is out of play one
        // frame after the system is used.
        assertFalse(engine.isEntityInPlay(shot));
        engine.run(0.6f);
        assertEquals(0.7f, enemy.getMutableStats().getTimeMult().getModifiedValue(), 1e-4f);
        engine.run(1f);
        // 4900 minus one second at 500 gives 4400.
        assertEquals(4400f, enemy.getHitpoints(), 1e-3f, "active aura: 500 a second");
        engine.run(9f);
        assertEquals(1f, enemy.getMutableStats().getTimeMult().getModifiedValue(), 1e-4f);
        assertTrue(enemy.hasListenerOfClass(Silent_SlientFieldListener.class));
    }

    @Test
    void enemyLeavingTheRangeWhileTheFieldIsOnRunsAtItsOwnTimeAgain() {
        Engine engine = SystemsBattle.engine();
        Ship ship = SystemsBattle.ship(engine, "Silent_SilentFieldStats", 0, 0, 0);
        Ship enemy = SystemsBattle.ship(engine, null, 1, 1000, 0);
        ship.useSystem();
        engine.run(1f);
        assertEquals(0.7f, enemy.getMutableStats().getTimeMult().getModifiedValue(), 1e-4f);
        enemy.getLocation().set(2500f, 0f);
        engine.run(0.5f);
        assertTrue(ship.getSystem().isOn());
        assertEquals(1f, enemy.getMutableStats().getTimeMult().getModifiedValue(), 1e-4f);
    }
}
