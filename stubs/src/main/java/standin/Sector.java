/* Stand-in game: the sector, with its factions, hyperspace and star systems, memory, clock, economy, intel, people, player, scripts, listeners and campaign plugins. */
package standin;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.campaign.CampaignClockAPI;
import com.fs.starfarer.api.campaign.CampaignEventListener;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignPlugin;
import com.fs.starfarer.api.campaign.CampaignUIAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.ImportantPeopleAPI;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.comm.IntelManagerAPI;
import com.fs.starfarer.api.campaign.econ.EconomyAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.terrain.HyperspaceTerrainPlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Sector implements SectorAPI, CampaignClockAPI, EconomyAPI, IntelManagerAPI, ImportantPeopleAPI, CampaignUIAPI {
    /** Seconds of game time in one campaign day. */
    public static final float SECONDS_PER_DAY = 10f;

    private final Map<String, Faction> factions = new LinkedHashMap<>();
    private final Location hyperspace = new Location("hyperspace", "Hyperspace");
    private final List<StarSystemAPI> systems = new ArrayList<>();
    private final Memory memory = new Memory();
    private final List<EveryFrameScript> scripts = new ArrayList<>();
    private final List<CampaignEventListener> listeners = new ArrayList<>();
    private final List<CampaignPlugin> plugins = new ArrayList<>();
    private final List<MarketAPI> markets = new ArrayList<>();
    private final List<IntelInfoPlugin> intel = new ArrayList<>();
    private final Map<String, PersonAPI> importantPeople = new LinkedHashMap<>();
    private final List<SectorEntityToken> dialogsShown = new ArrayList<>();
    private final Fleet playerFleet;
    private final Person playerPerson = new Person();
    private double seconds;
    private boolean showingDialog;

    /** A sector of the given size with the given factions, its hyperspace nebula and the player's fleet at the centre. */
    public Sector(float width, float height, List<String> factionIds) {
        for (String id : factionIds) factions.put(id, new Faction(id));
        HyperspaceTerrainPlugin nebula = new HyperspaceTerrainPlugin(width, height, 200f, 0.3f, 1L);
        nebula.setTerrainId("hyperspace");
        hyperspace.addEntity(new Terrain("hyperspace", nebula, null));
        playerPerson.setFaction("player");
        playerFleet = new Fleet("player", "Your fleet");
        playerFleet.id = "player_fleet";
        playerFleet.setCommander(playerPerson);
        hyperspace.addEntity(playerFleet);
    }

    public FactionAPI getFaction(String factionId) {
        return factions.get(factionId);
    }

    public Map<String, Faction> getFactions() {
        return factions;
    }

    public StarSystemAPI createStarSystem(String name) {
        return addSystem(new StarSystem(name, hyperspace, false));
    }

    public StarSystem addSystem(StarSystem system) {
        systems.add(system);
        return system;
    }

    public StarSystemAPI getStarSystem(String name) {
        for (StarSystemAPI s : systems) {
            if (s.getBaseName().equalsIgnoreCase(name) || s.getName().equalsIgnoreCase(name) || s.getId().equals(name)) return s;
        }
        return null;
    }

    public List<StarSystemAPI> getStarSystems() {
        return new ArrayList<>(systems);
    }

    public LocationAPI getHyperspace() {
        return hyperspace;
    }

    public Memory getMemoryWithoutUpdate() {
        return memory;
    }

    public CampaignClockAPI getClock() {
        return this;
    }

    public EconomyAPI getEconomy() {
        return this;
    }

    public IntelManagerAPI getIntelManager() {
        return this;
    }

    public ImportantPeopleAPI getImportantPeople() {
        return this;
    }

    public CampaignUIAPI getCampaignUI() {
        return this;
    }

    public CampaignFleetAPI getPlayerFleet() {
        return playerFleet;
    }

    public Person getPlayerPerson() {
        return playerPerson;
    }

    public void addScript(EveryFrameScript script) {
        scripts.add(script);
    }

    public List<EveryFrameScript> getScripts() {
        return scripts;
    }

    public void addListener(CampaignEventListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(CampaignEventListener listener) {
        listeners.remove(listener);
    }

    public List<CampaignEventListener> getListeners() {
        return listeners;
    }

    public void registerPlugin(CampaignPlugin plugin) {
        plugins.add(plugin);
    }

    public List<CampaignPlugin> getPlugins() {
        return plugins;
    }

    // The clock: game time in seconds.

    public long getTimestamp() {
        return (long) seconds;
    }

    public float getElapsedDaysSince(long timestamp) {
        return (float) ((seconds - timestamp) / SECONDS_PER_DAY);
    }

    // The economy.

    public void addMarket(MarketAPI market, boolean withJunkAndChatter) {
        // The flag is ignored in this stub, so no extra entities appear around the market; in the
        // game, adding with junk and chatter also sets up debris and comm chatter near it.
        if (!markets.contains(market)) markets.add(market);
    }

    public List<MarketAPI> getMarkets(LocationAPI location) {
        List<MarketAPI> result = new ArrayList<>();
        for (MarketAPI m : markets) {
            if (m.getPrimaryEntity() != null && m.getPrimaryEntity().getContainingLocation() == location) result.add(m);
        }
        return result;
    }

    public List<MarketAPI> getAllMarkets() {
        return markets;
    }

    // The intel manager.

    public void addIntel(IntelInfoPlugin plugin) {
        intel.add(plugin);
    }

    public List<IntelInfoPlugin> getIntel() {
        return intel;
    }

    // Important people.

    public void addPerson(PersonAPI person) {
        importantPeople.put(person.getId(), person);
    }

    public Map<String, PersonAPI> getImportantPeopleById() {
        return importantPeople;
    }

    // The campaign UI.

    public boolean isShowingDialog() {
        return showingDialog;
    }

    public void setShowingDialog(boolean showingDialog) {
        this.showingDialog = showingDialog;
    }

    /**
     * Here the target is only recorded in the list that getDialogsShown returns, and true comes
     * back without any dialog; in the game this opens the interaction dialog with that entity.
     */
    public boolean showInteractionDialog(SectorEntityToken target) {
        dialogsShown.add(target);
        return true;
    }

    public List<SectorEntityToken> getDialogsShown() {
        return dialogsShown;
    }

    /** Moves a fleet through a jump point to its first destination and reports the jump to the listeners. */
    public void jump(Fleet fleet, JumpPointAPI from) {
        JumpPointAPI.JumpDestination to = from.getDestinations().get(0);
        SectorEntityToken dest = to.getDestination();
        if (fleet.getContainingLocation() != null) fleet.getContainingLocation().removeEntity(fleet);
        fleet.setLocation(dest.getLocation().x, dest.getLocation().y);
        ((Location) dest.getContainingLocation()).addEntity(fleet);
        for (CampaignEventListener l : new ArrayList<>(listeners)) l.reportFleetJumped(fleet, from, to);
    }

    /** The player opens a market: the listeners hear of it. */
    public void openMarket(MarketAPI market) {
        for (CampaignEventListener l : new ArrayList<>(listeners)) l.reportPlayerOpenedMarket(market);
    }

    /** One unpaused frame of the given seconds: the clock, sector scripts, locations and ended intel. */
    public void advance(float amount) {
        seconds += amount;
        float days = amount / SECONDS_PER_DAY;
        runScripts(scripts, amount);
        hyperspace.advance(amount, days);
        for (StarSystemAPI s : new ArrayList<>(systems)) ((StarSystem) s).advance(amount, days);
        intel.removeIf(IntelInfoPlugin::isEnded);
    }

    /** Advances the campaign the given days in frames of a tenth of a second. */
    public void advanceDays(float days) {
        int frames = Math.round(days * SECONDS_PER_DAY * 10f);
        for (int i = 0; i < frames; i++) advance(0.1f);
    }

    static void runScripts(List<EveryFrameScript> scripts, float amount) {
        for (EveryFrameScript s : new ArrayList<>(scripts)) {
            if (!s.isDone()) s.advance(amount);
        }
        for (Iterator<EveryFrameScript> it = scripts.iterator(); it.hasNext(); ) {
            if (it.next().isDone()) it.remove();
        }
    }
}
