/*
 * Builds a Polar Day fleet flagged by its silent_polar_day_SP flagship and asks the registered
 * campaign plugin which battle creation plugin applies. It then fights that fleet and follows the
 * ambient glow layer through the battle. The glow is expected to persist while the flagship is
 * undeployed and to be removed some seconds after the flagship is destroyed.
 */
package data.scripts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.fs.starfarer.api.campaign.CampaignPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.combat.BattleCreationContext;
import com.fs.starfarer.api.combat.CombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import data.scripts.campaign.main.stage12.SilentPolarDayBattleCreationPlugin;
import data.scripts.world.Silent_Worldgen;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import standin.Combat;
import standin.Fleet;
import standin.Launcher;
import standin.Sector;
import standin.Ship;

/** C3: the battle creation plugin picked against the Polar Day flagship, and its glow's life in battle. */
class SilentCampaignPluginTest {
    @Test
    void polarDayBattleGlowsUntilTheFlagshipIsGone() throws Exception {
        Sector sector = Launcher.newGame(Path.of("."), 1L);
        Fleet polarDay = new Fleet("Imperium_of_Man", "Polar Day");
        polarDay.addFleetMember("silent_x_ship_standard");
        FleetMemberAPI flagship = polarDay.addFleetMember("silent_polar_day_SP");
        // The plugin's choice depends on the flagship, so the flagship must be set before picking.
        polarDay.setFlagship(flagship);

        SilentCampaignPlugin campaignPlugin = (SilentCampaignPlugin) sector.getPlugins().get(0);
        // A match returns a pick at MOD_SPECIFIC priority, so it overrides default battle
        // creation.
        assertEquals(CampaignPlugin.PickPriority.MOD_SPECIFIC, campaignPlugin.pickBattleCreationPlugin(polarDay).priority);
        // A fleet already present in Ultima Vigilis does not match and gets no pick at all (null).
        assertNull(campaignPlugin.pickBattleCreationPlugin(sector.getStarSystem("Ultima Vigilis").getFleets().get(0)));
        // A non-fleet token, the home planet stored in sector memory, also yields null.
        assertNull(campaignPlugin.pickBattleCreationPlugin((SectorEntityToken) sector.getMemoryWithoutUpdate().get(Silent_Worldgen.PLANET_KEY)));

        // Building the Combat from the player fleet and polarDay lets the engine run the same
        // pick, which is why the plugin found is the Polar Day one.
        Combat battle = new Combat(Path.of("."), new BattleCreationContext((Fleet) sector.getPlayerFleet(), polarDay));
        assertInstanceOf(SilentPolarDayBattleCreationPlugin.class, battle.plugin);
        // The glow is found by simple class name; orElseThrow fails the test at once if the layer
        // was never added.
        CombatLayeredRenderingPlugin glow = battle.engine.getLayeredPlugins().stream()
                .filter(p -> p.getClass().getSimpleName().equals("AmbientRenderer")).findFirst().orElseThrow();

        // Not yet deployed: the glow holds, however long.
        battle.engine.run(10f);
        assertTrue(battle.engine.getLayeredPlugins().contains(glow));
        Ship ship = battle.deploy(flagship);
        battle.engine.advance(0.1f);
        // A 1e9 high-explosive hit destroys the ship in a single step.
        battle.engine.applyDamage(ship, ship.getLocation(), 1e9f, DamageType.HIGH_EXPLOSIVE, 0f, true, false, null);
        // 49 steps of 0.1 s take 4.9 s of engine time after the hit, and the glow is still
        // present.
        for (int i = 0; i < 49; i++) battle.engine.advance(0.1f);
        assertTrue(battle.engine.getLayeredPlugins().contains(glow));
        // Another 0.2 s brings the total to 5.1 s, so removal falls between 4.9 s and 5.1 s after
        // the flagship's destruction.
        battle.engine.advance(0.2f);
        assertFalse(battle.engine.getLayeredPlugins().contains(glow));
    }
}
