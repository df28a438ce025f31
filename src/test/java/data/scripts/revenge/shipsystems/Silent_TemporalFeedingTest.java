/*
 * Checks that using the Silent_TemporalFeeding system doubles the time rate of both a fighter
 * launched from a silent_deck_controller deck and a fighter in an ordinary wing of the carrier.
 * After six more seconds the deck fighter's rate is back to 1 and the wing fighter's max speed to
 * its base.
 */
package data.scripts.revenge.shipsystems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.fs.starfarer.api.combat.FighterWingAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import data.scripts.revenge.SilentRevengeWingData;
import data.scripts.revenge.weapon.Silent_RevengeDeckControllerCore;
import data.scripts.shipsystems.SystemsBattle;
import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector2f;

import java.util.List;

import standin.Engine;
import standin.Ship;
import standin.Variant;

class Silent_TemporalFeedingTest {
    @Test
    void deckAndWingFightersRunFasterWhileTheSystemIsOn() {
        Engine engine = SystemsBattle.engine();
        // An enemy on side 1 at 3000 units with no system.
        Ship enemy = SystemsBattle.ship(engine, null, 1, 3000, 0);
        Variant variant = new Variant("carrier_standard");
        variant.getHullSpec().systemId = "Silent_TemporalFeeding";
        variant.weapons.put("WS1", "silent_deck_controller");
        Ship carrier = engine.spawnShip(variant, 0, new Vector2f(), 0f);
        Variant fighterVariant = new Variant("fighter_wing");
        fighterVariant.getHullSpec().hullSize = ShipAPI.HullSize.FIGHTER;
        Ship fighter = engine.spawnShip(fighterVariant, 0, new Vector2f(0, 200), 0f);
        // The hand-made wing reports the carrier as its source and the lone fighter as its member.
        carrier.wings.add(new FighterWingAPI() {
            public ShipAPI getSourceShip() {
                return carrier;
            }

            public List<ShipAPI> getWingMembers() {
                return List.of(fighter);
            }
        });
        engine.advance(1f / 60f);
        // Moving the enemy in to 600 after the first frame gives the deck a target close by.
        enemy.getLocation().set(600f, 0f);
        SilentRevengeWingData deck = ((Silent_RevengeDeckControllerCore) carrier.getAllWeapons().get(0).getEffectPlugin()).datas.get(0);
        // Up to 600 frames at 1/60 s allows ten seconds for the launch, stopping as soon as the
        // deck's wing data holds a fighter.
        for (int i = 0; i < 600 && deck.fighter == null; i++) engine.advance(1f / 60f);
        assertNotNull(deck.fighter, "launched from the deck");
        carrier.useSystem();
        engine.run(1f);
        assertEquals(2f, deck.fighter.getMutableStats().getTimeMult().getModifiedValue(), 1e-4f);
        assertEquals(2f, fighter.getMutableStats().getTimeMult().getModifiedValue(), 1e-4f);
        engine.run(6f);
        assertEquals(1f, deck.fighter.getMutableStats().getTimeMult().getModifiedValue(), 1e-4f);
        // The ratio of modified to base max speed is 1 once the effect has ended.
        assertEquals(1f, fighter.getMutableStats().getMaxSpeed().getModifiedValue()
                / fighter.getMutableStats().getMaxSpeed().getBaseValue(), 1e-4f);
    }
}
