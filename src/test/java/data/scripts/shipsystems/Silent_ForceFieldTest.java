package data.scripts.shipsystems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.combat.CombatEntityAPI;
import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector2f;

import standin.Engine;
import standin.Ship;

class Silent_ForceFieldTest {
    @Test
    void fieldAheadPushesShotsAlongItsFacing() {
        Engine engine = SystemsBattle.engine();
        Ship ship = SystemsBattle.ship(engine, "Silent_ForceField", 0, 0, 0);
        Ship enemy = SystemsBattle.ship(engine, null, 1, 0, 3000);
        engine.weaponSpec("slow").speed = 1e-3f;
        CombatEntityAPI inside = engine.spawnProjectile(enemy, null, "slow", new Vector2f(200, 0), 0f, null);
        CombatEntityAPI behind = engine.spawnProjectile(enemy, null, "slow", new Vector2f(-200, 0), 0f, null);
        ship.useSystem();
        engine.run(1f);
        assertTrue(inside.getLocation().x > 300f, "pushed to " + inside.getLocation());
        assertEquals(0f, inside.getLocation().y, 1e-3f);
        assertEquals(-200f, behind.getLocation().x, 1e-3f);
    }
}
