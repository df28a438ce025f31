/*
 * Checks the Silent_ForceField system against nearly motionless enemy shots spawned by a distant
 * enemy at speed 0.001, so any movement comes from the field. A projectile in the field ahead of
 * the ship is pushed forward along the ship's facing, while one behind it stays put. With the ship
 * turned 45 degrees, a shot near the field's far corner is still moved straight along the facing.
 */
package data.scripts.shipsystems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.combat.CombatEntityAPI;
import org.junit.jupiter.api.Test;
import org.lazywizard.lazylib.VectorUtils;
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
        // Facing 0 makes the push pure +x, so y stays at 0.
        assertEquals(0f, inside.getLocation().y, 1e-3f);
        assertEquals(-200f, behind.getLocation().x, 1e-3f);
    }

    @Test
    void fieldCastAtAnAngleReachesItsFarCorner() {
        Engine engine = SystemsBattle.engine();
        Ship ship = SystemsBattle.ship(engine, "Silent_ForceField", 0, 0, 0);
        ship.setFacing(45f);
        Ship enemy = SystemsBattle.ship(engine, null, 1, 0, 3000);
        engine.weaponSpec("slow").speed = 1e-3f;
        // The field starts 140 ahead and is 300 long and 240 wide: 290 along it and 110 across.
        Vector2f at = Vector2f.add(VectorUtils.rotate(new Vector2f(140f + 290f, 110f), 45f), ship.getLocation(), null);
        CombatEntityAPI corner = engine.spawnProjectile(enemy, null, "slow", new Vector2f(at), 0f, null);
        ship.useSystem();
        engine.run(2f);
        // Rotating the displacement back by 45 degrees puts it in the field's frame, where x runs
        // along the facing and y across it; y must stay near zero.
        Vector2f moved = VectorUtils.rotate(Vector2f.sub(corner.getLocation(), at, null), -45f);
        assertTrue(moved.x > 20f, "pushed by " + moved);
        assertEquals(0f, moved.y, 1e-2f);
    }
}
