/*
 * Spawns ships into an Engine built on fresh Settings and checks the combat plugin and each hull
 * mod by effect. The checks cover stat values, damage through Engine.hit and applyDamage, and
 * changes over engine time. The variant passed to ship() keeps every mod added to it, so a shared
 * variant builds up mods across spawns, which is what the cycling case relies on. Side 0 spawns at
 * x 0 and side 1 at x 3000, each new ship 300 further along y.
 */
package data.scripts.hullmods;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.combat.WeaponAPI;
import data.scripts.SilentCombatPlugin;
import data.scripts.hullmods.network.Silent_FlagShipLinkNetworkPlugin;
import data.scripts.hullmods.shield.StructuralShieldStats;
import data.scripts.util.visual.radial.SilentRadialEffectManager;
import data.scripts.util.visual.trail.SilentTrailEffectManager;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector2f;
import standin.ArmorGrid;
import standin.Engine;
import standin.Projectile;
import standin.Settings;
import standin.Ship;
import standin.Variant;
import standin.WeaponSpec;

/** K1, H1, H2 and H9 to H19: the combat plugin and the plain hull mods in a stand-in battle, as the game runs them. */
class CombatHullModsTest {
    /**
     * This manufacturer is given to default test hulls, since some mods check for it.
     */
    static final String IOM = "人类联合帝国";
    /**
     * A new engine is made before each test, so no ship or plugin carries over between tests.
     */
    Engine engine;

    @BeforeEach
    void battle() {
        // Global settings are replaced too, because the engine and the mods read them through
        // Global.
        Global.setSettings(new Settings());
        engine = new Engine(Path.of("."));
    }

    Ship ship(int side, Variant v, String... mods) {
        for (String m : mods) v.addMod(m);
        // The y offset grows with the ship count, so ships never spawn on top of each other.
        return engine.spawnShip(v, side, new Vector2f(side * 3000f, engine.getShips().size() * 300f), 0f);
    }

    Ship ship(int side, String... mods) {
        // The id counts the ships so far, so each call makes a distinct variant.
        Variant v = new Variant("test_" + engine.getShips().size());
        v.getHullSpec().manufacturer = IOM;
        return ship(side, v, mods);
    }

    static float value(StatBonus b) {
        // With base 100, the result reads against 100: 120 means the stat ends 20 above the base.
        return b.computeEffective(100f);
    }

    @Test
    void k1CombatPluginAddsNetworkPluginAndEffectManagers() {
        // SilentCombatPlugin is the first engine plugin; it adds the network plugin and both
        // effect managers.
        assertTrue(engine.getPlugins().get(0) instanceof SilentCombatPlugin);
        assertTrue(engine.getPlugins().stream().anyMatch(p -> p instanceof Silent_FlagShipLinkNetworkPlugin));
        assertTrue(engine.getLayeredPlugins().stream().anyMatch(p -> p instanceof SilentRadialEffectManager));
        assertTrue(engine.getLayeredPlugins().stream().anyMatch(p -> p instanceof SilentTrailEffectManager));
        // One second of running checks that those plugins advance without failing.
        engine.run(1f);
    }

    @Test
    void h1NanoPolymerHull() {
        Ship s = ship(0, "NanoPolymerHull");
        // Reading the mod with base 0 gives its flat part alone, 10000.
        assertEquals(10000f, s.getMutableStats().getDynamic().getMod("individual_ship_recovery_mod").computeEffective(0f));
        assertEquals(0f, s.getMutableStats().getBreakProb().getModifiedValue());
    }

    @Test
    void h2NanoforgeRegeneratesHullAndArmour() {
        Ship s = ship(0, "OtherworldlyNanoforge");
        // 3000 high-explosive damage takes both armour and hull below full.
        engine.applyDamage(s, new Vector2f(s.getLocation()), 3000f, DamageType.HIGH_EXPLOSIVE, 0f, true, false, null);
        float hull = s.getHitpoints(), armor = ((ArmorGrid) s.getArmorGrid()).total();
        assertTrue(hull < s.getMaxHitpoints());
        // Five seconds later both hull and armour total have risen.
        engine.run(5f);
        assertTrue(s.getHitpoints() > hull);
        assertTrue(((ArmorGrid) s.getArmorGrid()).total() > armor);
    }

    @Test
    void h9IomCoreKeepsOneAlterModCyclingOnRemoval() {
        // One variant is reused across spawns, so each spawn reapplies the core mod to the mods
        // the previous spawn left.
        Variant v = new Variant("iom_core");
        ship(0, v, "Silent_IomCoreHullMod");
        // The first spawn adds the aux alter mod, tagged with its own id.
        assertTrue(v.hasHullMod(Silent_IomCoreHullMod.ALTER_HULLMOD_AUX) && v.hasTag(Silent_IomCoreHullMod.ALTER_HULLMOD_AUX));
        // Removing the current mod and respawning moves on to the next: aux flux, claymore shield,
        // cascade, then back to aux flux.
        for (String[] step : new String[][]{{"Silent_AuxFluxCapcitorHullMod", "Silent_ClaymoreShieldHullMod"},
                {"Silent_ClaymoreShieldHullMod", "Silent_CascadeHullMod"}, {"Silent_CascadeHullMod", "Silent_AuxFluxCapcitorHullMod"}}) {
            v.removeMod(step[0]);
            ship(0, v);
            assertTrue(v.hasHullMod(step[1]) && v.hasTag(step[1]) && !v.hasTag(step[0]), step[1]);
        }
        // Two at once: the untagged one (added by the player) stays.
        v.addMod("Silent_CascadeHullMod");
        // The tagged aux flux mod is the one removed; the untagged cascade that was added by hand
        // stays.
        ship(0, v);
        assertTrue(v.hasHullMod("Silent_CascadeHullMod") && !v.hasHullMod("Silent_AuxFluxCapcitorHullMod"));
        // A blocker clears all three and their tags.
        ship(0, v, "Silent_DimensionGapHullMod");
        // After the blocker mod is added, neither the cascade mod nor its tag remains.
        assertFalse(v.hasHullMod("Silent_CascadeHullMod") || v.hasTag("Silent_CascadeHullMod"));
    }

    @Test
    void h10BattleMotherShipRefillsMissilesEvery30sAndBuffsThem() {
        WeaponSpec spec = engine.weaponSpec("test_missile");
        spec.kind = WeaponSpec.Kind.MISSILE;
        spec.type = WeaponAPI.WeaponType.MISSILE;
        // A missile spec with 4 rounds at most, so a refill is easy to see.
        spec.maxAmmo = 4;
        // Two mother ships: each keeps its own 30 s of combat time.
        WeaponAPI[] w = new WeaponAPI[2];
        // Each ship gets its own variant and its own weapon, emptied to 0 ammo.
        for (int i = 0; i < 2; i++) {
            Variant v = new Variant("mother" + i);
            v.weapons.put("WS1", "test_missile");
            Ship s = ship(0, v, "Silent_BattleMotherShip");
            w[i] = s.getAllWeapons().get(0);
            ((standin.Weapon) w[i]).setAmmo(0);
            // The mother ship mod sets a flat -5 on large_missile_mod.
            assertEquals(-5f, s.getMutableStats().getDynamic().getMod("large_missile_mod").computeEffective(0f));
        }
        // The mod also sets the missile's range to 1200.
        assertEquals(1200f, w[0].getRange());
        engine.run(29f);
        // At 29 s neither weapon has refilled.
        assertEquals(0, w[0].getAmmo() + w[1].getAmmo());
        engine.run(1.5f);
        assertEquals(4, w[0].getAmmo());
        // By 30.5 s both are back to 4 rounds.
        assertEquals(4, w[1].getAmmo());
    }

    @Test
    void h11HuntingDamageBySizeAndSpeedFallingWithFlux() {
        Ship hunter = ship(0, "Silent_HuntingModification");
        Ship cruiser = ship(1);
        Projectile shot = new Projectile(hunter, null, 100f, DamageType.ENERGY, 0f, 1f);
        // The hunter's 100 energy shot reaches the cruiser's armour as 125, 25% more.
        assertEquals(125f, engine.hit(cruiser, null, 100f, DamageType.ENERGY, 0f, true, false, shot, false).getTotalDamageToArmor(), 0.01f);
        Projectile back = new Projectile(cruiser, null, 100f, DamageType.ENERGY, 0f, 1f);
        // The cruiser's shot on the hunter drops to 75, 25% less.
        assertEquals(75f, engine.hit(hunter, null, 100f, DamageType.ENERGY, 0f, true, false, back, false).getTotalDamageToArmor(), 0.01f);
        // Flux is raised to 80% of the hunter's max.
        hunter.getFluxTracker().increaseFlux(hunter.getMaxFlux() * 0.8f, true);
        engine.advance(0.01f);
        // One engine step later, the hunter's max speed has dropped to 40.
        assertEquals(40f, hunter.getMutableStats().getMaxSpeed().getModifiedValue(), 0.5f);
    }

    @Test
    void h11HuntingChangeStaysOffTheBeamsNextTarget() {
        WeaponSpec spec = engine.weaponSpec("test_beam");
        spec.kind = WeaponSpec.Kind.BEAM;
        Variant v = new Variant("beamer");
        v.weapons.put("WS1", "test_beam");
        // The beamer spawns first, at x 3000 and y 0, on side 1.
        Ship beamer = ship(1, v);
        Ship hunter = ship(0, "Silent_HuntingModification");
        Ship other = ship(0);
        hunter.getLocation().set(2600f, 0f);
        // The hunter is 400 from the beamer and the other ship 600, so the beam finds the hunter
        // first.
        other.getLocation().set(2400f, 0f);
        engine.run(1f);
        float onHunter = beamer.damageDealt;
        // In one second the beam does 75 to the hunter, the 25% cut on 100.
        assertEquals(75f, onHunter, 5f);
        // The hunter leaves; the same beam goes on to the other ship at full damage.
        hunter.getLocation().set(-5000f, 0f);
        engine.run(1f);
        // Once the hunter is out of reach the same beam does the full 100 to the other ship, so
        // the reduction did not stay on the beam.
        assertEquals(100f, beamer.damageDealt - onHunter, 5f);
    }

    @Test
    void h12ShadowGuardianDoublesStructuralShieldAndCutsDamage() {
        Ship plain = ship(0, "StructuralShield");
        Ship guarded = ship(0, "StructuralShield", "Silent_ShadowGuardian");
        // One step lets the guardian mod apply its combat stats.
        engine.advance(0.01f);
        // The guarded ship's sensor profile drops to 0 and it takes 0.75 of normal energy damage.
        assertEquals(0f, guarded.getMutableStats().getSensorProfile().getModifiedValue());
        assertEquals(0.75f, guarded.getMutableStats().getEnergyDamageTakenMult().getModifiedValue());
        // Its structural shield maximum is twice that of the plain ship.
        assertEquals(2f * StructuralShieldStats.calculateMaxShield(plain), StructuralShieldStats.calculateMaxShield(guarded), 0.01f);
    }

    @Test
    void h13RangeFinderRaisesBaseRangeTo1000() {
        // long gets a base range of 1200; short keeps its default spec range.
        engine.weaponSpec("long").range = 1200f;
        Variant v = new Variant("ranged");
        v.weapons.put("WS1", "short");
        v.weapons.put("WS2", "long");
        Ship s = ship(0, v, "Silent_SynchronizedRangeFinder");
        assertEquals(1000f, s.getAllWeapons().get(0).getRange());
        // The range finder lifts short to 1000 while long stays at 1200.
        assertEquals(1200f, s.getAllWeapons().get(1).getRange());
    }

    @Test
    void h14NetworkModeCyclesBonusGoesWithSource() {
        Ship source = ship(0, "Silent_FlagShipLinkNetwork");
        Ship ally = ship(0);
        float base = ally.getMaxFlux();
        // After one step the source holds the Assault mode mod, tagged Silent_Network1.
        engine.advance(0.01f);
        assertTrue(source.getVariant().hasHullMod("Silent_NetworkAssault") && source.getVariant().hasTag("Silent_Network1"));
        engine.advance(0.01f);
        // A second step passes the bonus to the ally: max flux times 1.15.
        assertEquals(base * 1.15f, ally.getMaxFlux(), 0.5f);
        // Removing Assault makes the next step cycle to the Defend mode, Silent_Network2.
        source.getVariant().removeMod("Silent_NetworkAssault");
        engine.advance(0.01f);
        assertTrue(source.getVariant().hasHullMod("Silent_NetworkDefend") && source.getVariant().hasTag("Silent_Network2"));
        engine.advance(0.01f);
        // Defend gives the ally 0.9 hull damage taken.
        assertEquals(0.9f, ally.getMutableStats().getHullDamageTakenMult().getModifiedValue(), 0.001f);
        // 1e6 energy damage destroys the source.
        engine.applyDamage(source, null, 1e6f, DamageType.ENERGY, 0f, true, false, null);
        engine.advance(0.01f);
        assertFalse(source.isAlive());
        // With the source dead, the ally's hull damage taken is back to 1.
        assertEquals(1f, ally.getMutableStats().getHullDamageTakenMult().getModifiedValue());
    }

    @Test
    void h15To17UtilitiesChangeStructuralShieldStatsAndRepairArmour() {
        Ship s = ship(0, "Silent_ArmorCompensation", "Silent_ExpandedSpiritField", "Silent_StabilizedSpiritField");
        // Stacking the three utility mods gives threshold 95, shield cap 120 and recovery 130,
        // read against a base of 100.
        assertEquals(95f, value(StructuralShieldStats.getStat(s, "structural_threshold_stat")), 0.01f);
        assertEquals(120f, value(StructuralShieldStats.getStat(s, "silent_shield_cap_bonus")), 0.01f);
        assertEquals(130f, value(StructuralShieldStats.getStat(s, "structural_rec_stat")), 0.01f);
        ArmorGrid grid = (ArmorGrid) s.getArmorGrid();
        // One cell is emptied and another set to half, to compare how repair treats each.
        grid.setArmorValue(0, 0, 0f);
        grid.setArmorValue(1, 1, grid.getMaxArmorInCell() * 0.5f);
        engine.run(2f);
        assertTrue(grid.getArmorValue(0, 0) > 0f);
        // After 2 s the emptied cell has regained armour, but the half cell is exactly unchanged.
        assertEquals(grid.getMaxArmorInCell() * 0.5f, grid.getArmorValue(1, 1));
    }

    @Test
    void h18To19FcsAndSenExcludeEachOtherAndNeedTheManufacturer() {
        Ship both = ship(0, "Silent_FluxControllSolution", "Silent_SpecifiedEnergyNetwork");
        // With both mods fitted, each is listed as not applicable, in the order they were added.
        assertEquals(List.of("Silent_FluxControllSolution", "Silent_SpecifiedEnergyNetwork"), both.notApplicable);
        // Either mod alone applies on an IOM hull.
        assertTrue(ship(0, "Silent_FluxControllSolution").hullMods.containsKey("Silent_FluxControllSolution"));
        Ship foreign = ship(1, new Variant("foreign"), "Silent_SpecifiedEnergyNetwork", "Silent_ArmorCompensation");
        // On a variant whose manufacturer was not set to IOM, both of these mods are listed as not
        // applicable.
        assertEquals(List.of("Silent_SpecifiedEnergyNetwork", "Silent_ArmorCompensation"), foreign.notApplicable);
    }
}
