/*
 * Fires the Silent_SingularitySpinalGun from a watcher in a fresh battle per test, with a target
 * 600 ahead whose shield arc is set to 0. In WRATH with enough structural shield, a shot is tagged
 * with a wrath signature, costs shield and takes the WRATH colour. It turns toward a moved target,
 * the target loses 200 of hull and armour, and its homing plugin is removed with it. Outside
 * WRATH, or with shield at 5 %, the shot is untagged and the shield untouched.
 */
package data.scripts.watcher.weapons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import data.scripts.hullmods.shield.StructuralShieldStats;
import data.scripts.watcher.SilentWatcherState;
import data.scripts.watcher.SilentWatcherStats;
import java.nio.file.Path;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector2f;
import standin.ArmorGrid;
import standin.Engine;
import standin.Settings;
import standin.Ship;
import standin.Variant;
import standin.Weapon;
import standin.WeaponSpec;

/** W9: the singularity spinal gun by its data, in a stand-in battle: WRATH shots cost shield and explode; every shot homes. */
class Silent_SingularitySpinalGunTest {
    Engine engine;
    Ship watcher, target;

    @BeforeEach
    void battle() {
        Global.setSettings(new Settings());
        engine = new Engine(Path.of("."));
        target = engine.spawnShip(new Variant("target_x"), 1, new Vector2f(600f, 0f), 180f);
        target.getShield().setArc(0f);
        Variant v = new Variant("watcher_x");
        v.weapons.put("WS0", "Silent_SingularitySpinalGun");
        watcher = engine.spawnShip(v, 0, new Vector2f(), 0f);
        watcher.setShipTarget(target);
    }

    static float life(Ship s) {
        // Hull plus the armour grid's total, so damage counts whether it lands on armour or hull.
        return s.getHitpoints() + ((ArmorGrid) s.getArmorGrid()).total();
    }

    @Test
    void w9WrathShotCostsShieldTakesColourHomesAndExplodesOnHit() {
        SilentWatcherStats.getData(watcher).transferTo(SilentWatcherState.WRATH);
        StructuralShieldStats.setShield(watcher, StructuralShieldStats.getMaxShield(watcher));
        float max = StructuralShieldStats.getMaxShield(watcher);
        // One frame lets the autofiring gun fire; autofire is then turned off so no later shot
        // adds damage to the target.
        engine.advance(1f / 60f);
        ((Weapon) watcher.getAllWeapons().get(0)).autofire = false;
        DamagingProjectileAPI shot = engine.getProjectiles().get(0);
        assertEquals(100f, shot.getCustomData().get(Silent_SingularitySpinalGunOnFire.WRATH_SIGNATURE_KEY));
        // The shot costs 5 % of the full shield, leaving 0.95 of max.
        assertEquals(max * 0.95f, StructuralShieldStats.getShield(watcher), 0.01f);
        assertEquals(SilentWatcherStats.getColor(SilentWatcherState.WRATH), ((WeaponSpec.Shot) shot.getProjectileSpec()).glowColor);
        // Moving the target 150 off the line makes the homing turn the shot toward +y.
        target.getLocation().set(600f, 150f);
        engine.run(0.2f);
        assertTrue(shot.getVelocity().y > 0f);
        float hp = life(target);
        engine.run(1f);
        assertEquals(hp - 200f, life(target), 1f);
        assertTrue(engine.getPlugins().stream().noneMatch(p -> p instanceof Silent_SingularitySpinalGunHoming), "homing ends with its shot");
    }

    @Test
    void shotOutsideWrathOrWithTooLittleShieldIsNotTagged() {
        engine.advance(1f / 60f);
        assertNull(engine.getProjectiles().get(0).getCustomData().get(Silent_SingularitySpinalGunOnFire.WRATH_SIGNATURE_KEY));
        SilentWatcherStats.getData(watcher).transferTo(SilentWatcherState.WRATH);
        // With the shield at exactly 5 % of max, the shot stays untagged and no shield is taken.
        StructuralShieldStats.setShield(watcher, StructuralShieldStats.getMaxShield(watcher) * 0.05f);
        engine.run(1f);
        assertNull(engine.getProjectiles().get(engine.getProjectiles().size() - 1).getCustomData().get(Silent_SingularitySpinalGunOnFire.WRATH_SIGNATURE_KEY));
        assertEquals(StructuralShieldStats.getMaxShield(watcher) * 0.05f, StructuralShieldStats.getShield(watcher), 0.01f);
    }
}
