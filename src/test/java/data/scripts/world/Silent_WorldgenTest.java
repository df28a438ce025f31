/*
 * Starts a new game through Launcher and checks the world that results: a black-hole system at a
 * fixed hyperspace position, one planet with its market and guard fleet, three relay entity types,
 * and sector memory entries for the planet and system. Each check reads from the one sector that
 * newGame returns. It casts to Fleet and Entity where the API interfaces offer no getter for
 * assignments or custom entity type.
 */
package data.scripts.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.terrain.HyperspaceTerrainPlugin;
import com.fs.starfarer.api.impl.campaign.terrain.StarCoronaTerrainPlugin;
import com.fs.starfarer.api.util.Misc;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import standin.Fleet;
import standin.Launcher;
import standin.Market;
import standin.Sector;
import standin.Terrain;

/** C2: the world the mod generates on a new game. */
class Silent_WorldgenTest {
    @Test
    void newGameGeneratesUltimaVigilis() throws Exception {
        Sector sector = Launcher.newGame(Path.of("."), 1L);

        StarSystemAPI system = sector.getStarSystem("Ultima Vigilis");
        // Float assertEquals is exact here, so the system must sit at exactly (-14200, 9500).
        assertEquals(-14200f, system.getLocation().x);
        assertEquals(9500f, system.getLocation().y);
        assertTrue(system.getStar().isBlackHole());
        // The star's own corona is gone; the event horizon is the one corona left.
        List<String> coronae = system.getAllEntities().stream().filter(e -> e instanceof Terrain t && t.getPlugin() instanceof StarCoronaTerrainPlugin)
                .map(e -> ((Terrain) e).getPlugin().getTerrainId()).toList();
        // A one-element list checks both the count and the id; a leftover star corona would make
        // the list two long.
        assertEquals(List.of("event_horizon"), coronae);
        assertFalse(system.getJumpPoints().isEmpty());

        PlanetAPI planet = (PlanetAPI) system.getEntityById(Silent_Worldgen.PLANET_ID);
        assertEquals("Imperium_of_Man", planet.getFaction().getId());
        Market market = (Market) planet.getMarket();
        assertSame(planet, market.getPrimaryEntity());
        // The economy must hold this market and no other in the system.
        assertEquals(List.of(market), sector.getEconomy().getMarkets(system));
        assertTrue(market.getConditions().contains("population_7"));
        assertEquals("pristine_nanoforge", market.getIndustry("orbitalworks").getSpecialItem().getId());
        assertEquals("alpha_core", market.getIndustry("highcommand").getAICoreId());
        assertEquals(MarketAPI.SurveyLevel.FULL, market.getSurveyLevel());
        assertEquals(4, market.getSubmarkets().size());
        // anyMatch lets duplicates pass; the type doubles as the failure message.
        for (String type : new String[]{"comm_relay", "nav_buoy", "sensor_array"}) {
            assertTrue(system.getAllEntities().stream().anyMatch(e -> e instanceof standin.Entity en && type.equals(en.getCustomEntityType())), type);
        }

        // Takes the first fleet in the system's list, so the guard must come first; an empty list
        // throws IndexOutOfBoundsException.
        CampaignFleetAPI guard = system.getFleets().get(0);
        assertEquals("zhongye_SP", guard.getFlagship().getVariant().getHullVariantId());
        assertEquals(20, guard.getFlagship().getCaptain().getStats().getLevel());
        assertSame(guard.getCommander(), guard.getFlagship().getCaptain());
        assertSame(planet, ((Fleet) guard).getAssignments().get(0).target);

        assertSame(planet, sector.getMemoryWithoutUpdate().get(Silent_Worldgen.PLANET_KEY));
        assertSame(system, sector.getMemoryWithoutUpdate().get(Silent_Worldgen.SYSTEM_KEY));
        HyperspaceTerrainPlugin nebula = (HyperspaceTerrainPlugin) Misc.getHyperspaceTerrain().getPlugin();
        // Probes the point at x = -14200 + getMaxRadiusInHyperspace(), y = 9500, the system's
        // outer edge along +x in hyperspace; that point must be free of nebula.
        assertFalse(nebula.isNebulaAt(system.getLocation().x + system.getMaxRadiusInHyperspace(), system.getLocation().y));
    }
}
