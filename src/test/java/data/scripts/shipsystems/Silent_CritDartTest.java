/*
 * Checks that the Silent_CritDart system's three shots hit the target 500 units ahead for 100, 120
 * and 140, with each shot adding 20 % to later damage from the ship to that target. A further 100
 * then lands as 160, while another enemy takes a plain 100. Five seconds later the bonus has
 * lapsed, and a 100 hit takes the target from 4480 to 4380.
 */
package data.scripts.shipsystems;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fs.starfarer.api.combat.DamageType;
import org.junit.jupiter.api.Test;

import standin.Engine;
import standin.Ship;

class Silent_CritDartTest {
    @Test
    void threeSysLayerShotsEachAddTwentyPercentAgainstTheirTargetForFiveSeconds() {
        Engine engine = SystemsBattle.engine();
        Ship ship = SystemsBattle.ship(engine, "Silent_CritDart", 0, 0, 0);
        Ship target = SystemsBattle.ship(engine, null, 1, 500, 0);
        Ship other = SystemsBattle.ship(engine, null, 1, -3000, 0);
        ship.useSystem();
        engine.run(1.5f);
        assertEquals(5000f - 100f - 120f - 140f, target.getHitpoints(), 1e-2f);
        engine.applyDamage(target, target.getLocation(), 100f, DamageType.ENERGY, 0f, false, false, ship);
        engine.applyDamage(other, other.getLocation(), 100f, DamageType.ENERGY, 0f, false, false, ship);
        assertEquals(4640f - 160f, target.getHitpoints(), 1e-2f);
        assertEquals(4900f, other.getHitpoints(), 1e-2f);
        engine.run(5f);
        engine.applyDamage(target, target.getLocation(), 100f, DamageType.ENERGY, 0f, false, false, ship);
        assertEquals(4380f, target.getHitpoints(), 1e-2f);
    }
}
