/*
 * Checks subsystem hull mods through helpers imported from SubsystemHullModsTest, each test on a
 * new battle. A capital with the core alone, with FCS and with SEN is compared on nine values from
 * three subsystems, and the aux capacitor AI is driven by raising flux. DimensionGap's exit under
 * FCS is checked by the arcs it draws and the flux it leaves, and a second DimensionGap use is
 * checked against a fighter moved after the first. One ship's immuning field ending must not undo
 * the slowdown held by another's.
 */
package data.scripts.shipsystems;

import static data.scripts.hullmods.SubsystemHullModsTest.battle;
import static data.scripts.hullmods.SubsystemHullModsTest.fighter;
import static data.scripts.hullmods.SubsystemHullModsTest.ship;
import static data.scripts.hullmods.SubsystemHullModsTest.subsystem;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.combat.ShipAPI;
import data.scripts.hullmods.shield.StructuralShieldStats;
import org.junit.jupiter.api.Test;
import org.lwjgl.input.Keyboard;
import org.lwjgl.util.vector.Vector2f;
import standin.EmpArc;
import standin.Engine;
import standin.Ship;

/** The subsystems' numbers under FCS and SEN, their AI, and DimensionGap's exit under each. */
class SubsystemRulesTest {
    /**
     * Hull mod ids: the core, and the two mods whose effect on the subsystems the first test
     * compares.
     */
    static final String IOM = "Silent_IomCoreHullMod", FCS = "Silent_FluxControllSolution", SEN = "Silent_SpecifiedEnergyNetwork";

    @Test
    void fcsAndSenChangeTheSubsystemNumbers() {
        Engine engine = battle();
        Ship none = ship(engine, 0, 0f, ShipAPI.HullSize.CAPITAL_SHIP, IOM, "StructuralShield");
        Ship fcs = ship(engine, 0, 0f, ShipAPI.HullSize.CAPITAL_SHIP, IOM, FCS, "StructuralShield");
        Ship sen = ship(engine, 0, 0f, ShipAPI.HullSize.CAPITAL_SHIP, IOM, SEN, "StructuralShield");
        engine.advance(1f / 60f);
        // Max flux 10000, dissipation 500, collision radius 100 (450 range, raised to 500), pool 2500.
        float[][] expected = {
                {3500f, 300f, 500f, -10f, 25f, 5f, 500f, 1675f, 25f},
                {4000f, 225f, 300f, -10f, 18f, 10f, 562.5f, 1675f * 0.85f, 20f},
                {3000f, 500f, 1000f, 0f, 40f, 5f, 500f, 1675f * 1.2f, 28f}};
        Ship[] ships = {none, fcs, sen};
        for (int i = 0; i < 3; i++) {
            Ship s = ships[i];
            assertEquals(2500f, StructuralShieldStats.getShield(s));
            // Columns in order: aux cap, absorb speed, release speed and damage mod; cascade
            // damage mod and duration; claymore range, damage and cooldown. For example, FCS
            // raises the cap from 3500 to 4000 and cuts claymore damage to 0.85 * 1675 = 1423.75,
            // while SEN lowers the cap to 3000 and raises damage to 1.2 * 1675 = 2010.
            float[] actual = {Silent_AuxFluxCapcitorSubSystem.getCap(s), Silent_AuxFluxCapcitorSubSystem.getAbsorbSpeed(s),
                    Silent_AuxFluxCapcitorSubSystem.getReleaseSpeed(s), Silent_AuxFluxCapcitorSubSystem.getMaxDamMod(s),
                    Silent_CascadeSubSystem.getMaxDamMod(s), Silent_CascadeSubSystem.getDuration(s),
                    Silent_ClaymoreShieldSubSystem.compRange(s), Silent_ClaymoreShieldSubSystem.compDamage(s),
                    Silent_ClaymoreShieldSubSystem.compCD(s)};
            for (int k = 0; k < actual.length; k++) assertEquals(expected[i][k], actual[k], 0.01f, "ship " + i + " value " + k);
        }
    }

    @Test
    void auxAiTurnsOnWithFluxAndOffOnceItIsLow() {
        Engine engine = battle();
        // The side-1 cruiser is AI-flown with a side-0 ship 3000 away; with no flux the AI keeps
        // the capacitor off.
        ship(engine, 0, 3000f, ShipAPI.HullSize.CRUISER);
        Ship ship = ship(engine, 1, 0f, ShipAPI.HullSize.CRUISER, IOM, "Silent_AuxFluxCapcitorHullMod");
        engine.run(0.5f);
        assertFalse(subsystem(ship).isOn());
        // 1500 flux is enough for the AI to turn the capacitor on; three seconds later flux is
        // under 10 % and the capacitor is cooling down.
        ship.getFluxTracker().increaseFlux(1500f, false);
        engine.run(0.5f);
        assertTrue(subsystem(ship).isActive());
        engine.run(3f);
        assertTrue(ship.getFluxLevel() < 0.1f);
        assertTrue(subsystem(ship).isCooldown());
    }

    @Test
    void dimensionGapUnderFcsArcsAtEnemiesInRangeOnExit() {
        Engine engine = battle();
        engine.weaponSpec("gun").range = 100f;
        Ship ship = ship(engine, 0, 0f, ShipAPI.HullSize.CRUISER, "Silent_DimensionGapHullMod", FCS);
        Ship near = ship(engine, 1, 350f, ShipAPI.HullSize.CRUISER);
        near.setFacing(180f);
        Ship far = ship(engine, 1, 900f, ShipAPI.HullSize.CRUISER);
        // The left Alt key triggers the subsystem; the loop then steps frames until the exit puts
        // it on cooldown.
        engine.pressKey(Keyboard.KEY_LMENU);
        while (!subsystem(ship).isCooldown()) engine.advance(1f / 60f);
        // One arc of 3 % of max flux at the enemy in four collision radii; the other seven only seen.
        assertEquals(1, engine.getArcs().stream().filter(a -> a.targetEntity == near).count());
        assertEquals(8, engine.getArcs().size());
        assertEquals(300f, near.getFluxTracker().getHardFlux(), 0.01f);
        assertEquals(0f, far.getCurrFlux());
    }

    @Test
    void dimensionGapSecondActivationLeavesFightersOfTheFirstAlone() {
        Engine engine = battle();
        Ship ship = ship(engine, 0, 0f, ShipAPI.HullSize.CRUISER, "Silent_DimensionGapHullMod", SEN);
        Ship fighter = fighter(engine, ship, 150f);
        engine.pressKey(Keyboard.KEY_LMENU);
        // Eight seconds cover the first activation and its cooldown, so the subsystem is READY
        // again before the fighter is moved 5000 away and the key is pressed a second time.
        engine.run(8f);
        assertTrue(subsystem(ship).getState() == org.magiclib.subsystems.MagicSubsystem.State.READY);
        fighter.getLocation().set(5000f, 0f);
        engine.pressKey(Keyboard.KEY_LMENU);
        engine.run(2f);
        assertEquals(5000f, fighter.getLocation().x);
    }

    @Test
    void immuningFieldOfAnotherShipEndingLeavesThePlayersSlowdownInPlace() {
        Engine engine = battle();
        Ship player = ship(engine, 0, 0f, ShipAPI.HullSize.CRUISER, "Silent_ImmuningFieldHullMod");
        Ship other = ship(engine, 1, 2000f, ShipAPI.HullSize.CRUISER, "Silent_ImmuningFieldHullMod");
        engine.weaponSpec("slug").damage = 500f;
        engine.weaponSpec("slug").speed = 0f;
        // Eleven stationary 500-damage slugs from the player sit at x 2110, y 0 to 10, just beside
        // the other ship, which gives that ship's immuning field something to react to.
        for (int i = 0; i < 11; i++) engine.spawnProjectile(player, null, "slug", new Vector2f(2110f, i), 180f, null);
        engine.run(5f);
        assertTrue(subsystem(other).isActive());
        engine.pressKey(Keyboard.KEY_LMENU);
        engine.run(6f);
        assertTrue(subsystem(other).isCooldown());
        assertTrue(subsystem(player).isActive());
        // The player's field holds the engine at 1/3 after the other field has gone to cooldown;
        // five seconds later the engine is back at 1.
        assertEquals(1f / 3f, engine.getTimeMult().getModifiedValue(), 1e-4f);
        engine.run(5f);
        assertEquals(1f, engine.getTimeMult().getModifiedValue(), 1e-4f);
    }
}
