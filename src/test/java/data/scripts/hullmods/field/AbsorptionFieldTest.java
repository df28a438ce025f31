/*
 * Lets the ship's AI run the absorption field in a simulated battle. Within 0.1 s the field should
 * be on and its renderer registered, and after 4.5 s ten qinyuan_standard ships should be deployed
 * on the field ship's side. Damage to an enemy inside the field should feed the ship's
 * structural-shield pool, while damage to one far outside gives nothing. After 20 s the field
 * should be off, the ghosts gone from battle and fleet, the renderer removed and its edge flare
 * deleted and shrunk to zero.
 */
package data.scripts.hullmods.field;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.ShipAPI;
import data.scripts.hullmods.shield.StructuralShieldStats;
import java.nio.file.Path;
import java.util.List;
import org.boxutil.manager.CombatRenderingManager;
import org.boxutil.units.standard.entity.FlareEntity;
import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector2f;
import org.magiclib.subsystems.MagicSubsystemsManager;
import standin.Engine;
import standin.FleetManager;
import standin.Settings;
import standin.Ship;
import standin.Variant;

/** H20: the absorption field, used by the ship's AI in a stand-in battle. */
class AbsorptionFieldTest {
    @Test
    void fieldBringsTheGhostsAbsorbsDamageNearbyAndSendsThemAway() {
        Global.setSettings(new Settings());
        Engine engine = new Engine(Path.of("."));
        // This first side-0 ship takes the player's place, so the field ship is left to its AI.
        engine.spawnShip(new Variant("player_test"), 0, new Vector2f(0f, -5000f), 0f);
        Variant variant = new Variant("field_test");
        variant.addMod("AbsorptionField");
        Ship ship = engine.spawnShip(variant, 0, new Vector2f(), 0f);
        Ship enemy = engine.spawnShip(new Variant("enemy_test"), 1, new Vector2f(800f, 0f), 180f);
        // At 8000 units this enemy lies outside the field's 3000 radius; the one at 800 lies
        // inside.
        Ship far = engine.spawnShip(new Variant("far_test"), 1, new Vector2f(8000f, 0f), 180f);
        AbsorptionFieldSubsystem field = (AbsorptionFieldSubsystem) MagicSubsystemsManager.getSubsystemsForShipCopy(ship).get(0);
        // The cast gives access to the side's deployed ships, where the ghosts are counted.
        FleetManager side = (FleetManager) engine.getFleetManager(0);

        engine.run(0.1f);
        assertTrue(field.isOn());
        assertTrue(engine.getLayeredPlugins().stream().anyMatch(p -> p instanceof AbsorptionFieldRenderer));
        engine.run(4.5f);
        List<Ship> ghosts = side.getDeployed().stream().filter(s -> s.getName().equals("qinyuan_standard")).toList();
        assertEquals(10, ghosts.size());
        // The renderer's advance has opened the field to its full 3000 and sized its edge flare to match.
        FlareEntity edge = (FlareEntity) CombatRenderingManager.ENTITIES.get((byte) 4).stream()
                .filter(e -> e instanceof FlareEntity f && !f.deleted && f.size.x == 6000f).findFirst().orElseThrow();

        // With no source given, only the distance from the field decides; the far hit adds nothing
        // to the pool.
        engine.applyDamage(far, far.getLocation(), 1000f, DamageType.ENERGY, 0f, false, false, null);
        assertEquals(0f, StructuralShieldStats.getShield(ship));
        engine.applyDamage(enemy, enemy.getLocation(), 1000f, DamageType.ENERGY, 0f, false, false, null);
        // 1000 damage inside the field adds 100, 10 % of it, to the pool.
        assertEquals(100f, StructuralShieldStats.getShield(ship), 1e-3f);

        engine.run(20f);
        assertFalse(field.isOn());
        for (ShipAPI ghost : ghosts) assertFalse(engine.getShips().contains(ghost));
        // The ghosts must leave the side's deployed list as well as the battle.
        assertFalse(side.getDeployed().stream().anyMatch(ghosts::contains));
        assertFalse(engine.getLayeredPlugins().stream().anyMatch(p -> p instanceof AbsorptionFieldRenderer));
        assertTrue(edge.deleted);
        // The flare is shrunk to zero as well as being deleted.
        assertEquals(0f, edge.size.x);
    }
}
