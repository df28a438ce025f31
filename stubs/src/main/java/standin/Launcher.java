/* Stand-in game: the launcher. Reads the mod's mod_info.json, creates its plugin, runs the game's lifecycle calls, advances the campaign and prints the sector. */
package standin;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.ModPlugin;
import com.fs.starfarer.api.Script;
import com.fs.starfarer.api.campaign.CampaignEventListener;
import com.fs.starfarer.api.campaign.CampaignPlugin;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.characters.CharacterCreationData;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.ids.MemKeys;
import com.fs.starfarer.api.impl.campaign.terrain.HyperspaceTerrainPlugin;
import com.fs.starfarer.api.util.Misc;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Random;

import exerelin.campaign.customstart.CustomStart;
import org.json.JSONObject;

public class Launcher {
    /**
     * The factions the sector holds: the game's own, and Imperium_of_Man, the faction the mod's
     * world belongs to (its faction file is not in this tree).
     */
    public static final List<String> FACTIONS = List.of(
            "player", "neutral", "independent", "derelict", "remnant", "threat", "Imperium_of_Man");
    public static final String[] STAR_TYPES = {"star_yellow", "star_orange", "star_red", "star_blue", "star_neutron"};
    public static final int PROCGEN_SYSTEMS = 24;

    public static void main(String[] args) throws Exception {
        Path root = Path.of(args.length > 0 ? args[0] : ".");
        float days = args.length > 1 ? Float.parseFloat(args[1]) : 30f;
        Sector sector = newGame(root, 1L);
        sector.advanceDays(days);
        System.out.println("After " + days + " days:");
        System.out.print(describe(sector));
        if (args.length > 3 && args[2].equals("battle")) {
            Engine engine = BattleRun.run(root, Float.parseFloat(args[3]), List.of(args).subList(4, args.length));
            System.out.print(BattleRun.describe(engine));
        }
    }

    /** A new sector with the game's parts set in Global and its procedurally made systems. */
    public static Sector newSector(long seed) {
        Settings settings = new Settings();
        Global.setSettings(settings);
        Global.setFactory(new Factory());
        Sector sector = new Sector(settings.getFloat("sectorWidth"), settings.getFloat("sectorHeight"), FACTIONS);
        Global.setSector(sector);
        Random r = new Random(seed);
        for (int i = 0; i < PROCGEN_SYSTEMS; i++) {
            StarSystem sys = sector.addSystem(new StarSystem("Procgen " + (i + 1), (Location) sector.getHyperspace(), true));
            sys.getLocation().set((r.nextFloat() - 0.5f) * settings.getFloat("sectorWidth") * 0.9f,
                    (r.nextFloat() - 0.5f) * settings.getFloat("sectorHeight") * 0.9f);
            PlanetAPI star = sys.initStar(sys.getId() + "_star", STAR_TYPES[r.nextInt(STAR_TYPES.length)], 300f, 400f);
            for (int p = 0; p < 1 + r.nextInt(3); p++) {
                sys.addPlanet(sys.getId() + "_planet_" + p, star, sys.getBaseName() + " " + (p + 1), "barren",
                        r.nextFloat() * 360f, 100f, 2000f + p * 1500f, 100f + p * 60f);
            }
            sys.autogenerateHyperspaceJumpPoints(true, true);
        }
        return sector;
    }

    /** Starts a new game on the mod in the given folder, as the game does, and gives its sector. */
    public static Sector newGame(Path modRoot, long seed) throws Exception {
        return newGame(modRoot, seed, null, null);
    }

    /**
     * Starts a new game as above, with a custom start picked in the new-game dialog: it fills in the
     * character data (the player, their cargo, starting ships), and the game runs the scripts it
     * queued before and after time passes.
     */
    public static Sector newGame(Path modRoot, long seed, CustomStart start, Dialog dialog) throws Exception {
        JSONObject info = new JSONObject(Files.readString(modRoot.resolve("mod_info.json")));
        Sector sector = newSector(seed);
        ((Settings) Global.getSettings()).getEnabledMods().add(info.getString("id"));
        ModPlugin plugin = (ModPlugin) Class.forName(info.getString("modPlugin")).getDeclaredConstructor().newInstance();
        // This runs after the sector is built and set in Global, whereas the game calls
        // onApplicationLoad at start-up, before any game is begun.
        plugin.onApplicationLoad();
        CharacterCreationData data = new CharacterCreationData(sector.getPlayerPerson(), sector.getPlayerFleet().getCargo());
        if (start != null) {
            Memory local = new Memory();
            local.set("$characterData", data);
            start.execute(dialog, Map.of(MemKeys.LOCAL, local));
            data.getStartingFleetMembers().keySet().forEach(sector.getPlayerFleet().getFleetData()::addFleetMember);
        }
        // Unlike the game, onNewGameAfterProcGen and onNewGameAfterEconomyLoad are never called,
        // and no campaign time passes between onNewGame and onNewGameAfterTimePass.
        plugin.onNewGame();
        data.getScriptsBeforeTimePass().forEach(Script::run);
        plugin.onNewGameAfterTimePass();
        data.getScripts().forEach(Script::run);
        plugin.onGameLoad(true);
        return sector;
    }

    /** What the sector holds, as text. */
    public static String describe(Sector sector) {
        StringBuilder sb = new StringBuilder();
        sb.append("Day ").append(String.format("%.1f", sector.getClock().getElapsedDaysSince(0))).append('\n');
        for (StarSystemAPI s : sector.getStarSystems()) {
            if (s.isProcgen()) continue;
            sb.append("Star system ").append(s.getName()).append(" at (").append(s.getLocation().x).append(", ")
                    .append(s.getLocation().y).append("), star ").append(s.getStar() == null ? "none" : s.getStar().getTypeId()).append('\n');
            for (SectorEntityToken e : s.getAllEntities()) {
                if (e.getCustomPlugin() == null && "system_center".equals(((Entity) e).getCustomEntityType())) continue;
                sb.append("  ").append(e);
                if (e.getFaction() != null) sb.append(", ").append(e.getFaction().getId());
                sb.append('\n');
                if (e.getMarket() instanceof Market m) {
                    sb.append("    market ").append(m.getName()).append(" size ").append(m.getSize()).append(", ").append(m.getFactionId())
                            .append(", survey ").append(m.getSurveyLevel()).append('\n');
                    sb.append("      conditions ").append(m.getConditions()).append('\n');
                    sb.append("      industries ").append(m.getIndustries().values()).append('\n');
                    sb.append("      submarkets ").append(m.getSubmarkets()).append('\n');
                    if (!m.getPeople().isEmpty()) sb.append("      people ").append(m.getPeople()).append('\n');
                }
                if (e instanceof Fleet f) {
                    sb.append("    flagship ").append(f.getFlagship()).append(", commander ").append(f.getCommander());
                    int officers = 0;
                    for (FleetMemberAPI m : f.getMembersListCopy()) if (m.getCaptain() != null && m.getCaptain() != f.getCommander()) officers++;
                    sb.append(", officers ").append(officers).append('\n');
                    for (Fleet.Assignment a : f.getAssignments()) {
                        sb.append("    ").append(a.assignment).append(' ').append(a.target.getName()).append(" \"").append(a.text).append("\"\n");
                    }
                }
            }
            HyperspaceTerrainPlugin nebula = (HyperspaceTerrainPlugin) Misc.getHyperspaceTerrain().getPlugin();
            float r = s.getMaxRadiusInHyperspace() + nebula.getTileSize() * 2f;
            sb.append("  hyperspace radius ").append(s.getMaxRadiusInHyperspace()).append(", nebula within ").append(r)
                    .append(": ").append(nebula.isNebulaAt(s.getLocation().x, s.getLocation().y) ? "present" : "cleared").append('\n');
        }
        sb.append("Procedural star systems: ").append(sector.getStarSystems().stream().filter(StarSystemAPI::isProcgen).count()).append('\n');
        for (Faction f : sector.getFactions().values()) {
            for (Map.Entry<String, Float> rel : f.getRelations().entrySet()) {
                sb.append("Relation ").append(f.getId()).append(" -> ").append(rel.getKey()).append(": ")
                        .append(f.getRelationshipLevel(rel.getKey())).append('\n');
            }
        }
        sb.append("Sector memory:\n");
        for (Map.Entry<String, Object> e : sector.getMemoryWithoutUpdate().getValues().entrySet()) {
            sb.append("  ").append(e.getKey()).append(" = ").append(e.getValue()).append('\n');
        }
        for (EveryFrameScript s : sector.getScripts()) sb.append("Script ").append(s.getClass().getName()).append('\n');
        for (CampaignEventListener l : sector.getListeners()) sb.append("Listener ").append(l.getClass().getName()).append('\n');
        for (CampaignPlugin p : sector.getPlugins()) sb.append("Campaign plugin ").append(p.getClass().getName()).append('\n');
        for (IntelInfoPlugin i : sector.getIntel()) sb.append("Intel ").append(i.getClass().getName()).append('\n');
        return sb.toString();
    }
}
