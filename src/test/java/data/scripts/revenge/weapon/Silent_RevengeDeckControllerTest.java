/*
 * Tests the silent_deck_controller weapon in a simulated battle. Before each test, a carrier with
 * two decks in slots A1 and B1 and a decorative launch slot is spawned facing a target 600 units
 * ahead. launched() lists, in sorted order, the variant ids of every ship other than those two.
 * One test leaves the decks on autofire and counts the fighters launched. The other fires one deck
 * by hand and follows its wing through LIFTING, HOLD, CHARGING, ACCELERATING and HAS_TAKEN_OFF,
 * checking ammo at each shot.
 */
package data.scripts.revenge.weapon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.ShipAPI;
import data.scripts.revenge.SilentRevengeWingData;
import data.scripts.revenge.SilentRevengeWingState;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector2f;
import standin.Engine;
import standin.Settings;
import standin.Ship;
import standin.Slot;
import standin.Variant;
import standin.Weapon;

/** W8: the deck controller weapon silent_deck_controller by its data, in a stand-in battle. */
class Silent_RevengeDeckControllerTest {
    Engine engine;
    Ship carrier, target;
    /**
     * JUnit creates a new test instance for each test, so each carrier gets its own copy of this
     * slot; the first fighter is expected to appear at its position.
     */
    Slot takeOff = new Slot("A1_launch", new Vector2f(300f, 0f), 0f);

    @BeforeEach
    void battle() {
        Global.setSettings(new Settings());
        engine = new Engine(Path.of("."));
        target = engine.spawnShip(new Variant("target_x"), 1, new Vector2f(600f, 0f), 180f);
        Variant v = new Variant("revenge_x");
        v.weapons.put("A1", "silent_deck_controller");
        v.weapons.put("B1", "silent_deck_controller");
        takeOff.decorative = true;
        v.getHullSpec().weaponSlots.add(takeOff);
        carrier = engine.spawnShip(v, 0, new Vector2f(), 0f);
    }

    List<String> launched() {
        // Sorting makes the check independent of spawn order.
        return engine.getShips().stream().filter(s -> s != carrier && s != target)
                .map(s -> s.getVariant().getHullVariantId()).sorted().toList();
    }

    @Test
    void w8EachDeckLaunchesTwoFightersOnItsShots() {
        engine.run(12f);
        // Over 12 s each of the two decks launches two fighters, one of each variant.
        assertEquals(List.of("silent_snowwind_2_standard", "silent_snowwind_2_standard",
                "silent_snowwind_standard", "silent_snowwind_standard"), launched());
        ShipAPI first = engine.getShips().stream().filter(s -> s.getVariant().getHullVariantId().equals("silent_snowwind_standard")).findFirst().orElseThrow();
        assertEquals(takeOff.computePosition(carrier), first.getLocation());
        // The first deck has spent all its ammo on its two launches.
        assertEquals(0, ((Weapon) carrier.getAllWeapons().get(0)).getAmmo());
    }

    @Test
    void deckLiftsHoldsChargesOnAShotAcceleratesAndRefundsOtherShots() {
        Weapon deck = (Weapon) carrier.getAllWeapons().get(0);
        // Autofire is turned off so that only the test's own fire calls shoot.
        carrier.getAllWeapons().forEach(w -> ((Weapon) w).autofire = false);
        engine.advance(0.1f);
        SilentRevengeWingData wing = (SilentRevengeWingData) deck.getCustom();
        assertSame(SilentRevengeWingState.LIFTING, wing.getState());
        // A shot while lifting leaves two charges.
        deck.fire(target);
        assertEquals(2, deck.getAmmo());
        engine.run(5f);
        assertSame(SilentRevengeWingState.HOLD, wing.getState());
        // A shot in HOLD spends a charge and starts the charge-up.
        deck.fire(target);
        assertEquals(1, deck.getAmmo());
        assertSame(SilentRevengeWingState.CHARGING, wing.getState());
        // Charging lasts about half a second before the fighter accelerates.
        engine.run(0.51f);
        assertSame(SilentRevengeWingState.ACCELERATING, wing.getState());
        // A shot during the acceleration is refunded, so ammo stays at 1, and no fighter exists
        // yet.
        deck.fire(target);
        assertEquals(1, deck.getAmmo());
        assertNull(wing.fighter);
        engine.run(3f);
        assertSame(SilentRevengeWingState.HAS_TAKEN_OFF, wing.getState());
        assertEquals(List.of("silent_snowwind_standard"), launched());
        // Once a fighter has taken off, the deck's custom data holds a new wing, back in LIFTING.
        assertSame(SilentRevengeWingState.LIFTING, ((SilentRevengeWingData) deck.getCustom()).getState());
    }
}
