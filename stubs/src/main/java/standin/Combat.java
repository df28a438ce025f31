/*
 * Stand-in game: a battle's combat as the campaign starts it. The campaign plugins pick the battle creation
 * plugin for the opponent, which gets initBattle and afterDefinitionLoad; each side's ships are
 * made from its fleet's members; every frame advances the layered rendering plugins and drops the
 * expired ones. This is no combat engine (the stand-in Engine does battles): its engine, fleet
 * managers and ships answer only the few calls a battle creation plugin and its renderers make,
 * through proxies of the combat API interfaces, so they keep working as that API grows.
 */
package standin;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.PluginPick;
import com.fs.starfarer.api.campaign.BattleCreationPlugin;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.combat.BattleCreationContext;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.CombatFleetManagerAPI;
import com.fs.starfarer.api.combat.CombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.combat.BattleCreationPluginImpl;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.api.mission.MissionDefinitionAPI;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class Combat implements MissionDefinitionAPI {
    /** A ship of one side: deployed or not, its hitpoints, gone when expired. */
    public static class Ship {
        public final FleetMemberAPI member;
        public final int owner;
        public final ShipAPI api = as(ShipAPI.class, this);
        public float hitpoints = 1000f;
        public boolean deployed, expired;

        Ship(FleetMemberAPI member, int owner) {
            this.member = member;
            this.owner = owner;
        }

        public boolean isAlive() {
            return hitpoints > 0f;
        }

        public boolean isExpired() {
            return expired;
        }

        public int getOwner() {
            return owner;
        }

        public float getHitpoints() {
            return hitpoints;
        }

        public void setHitpoints(float hitpoints) {
            this.hitpoints = hitpoints;
        }

        public String toString() {
            return "ship " + member;
        }
    }

    /** One side's fleet manager. */
    public class Side {
        final int owner;

        Side(int owner) {
            this.owner = owner;
        }

        public ShipAPI getShipFor(FleetMemberAPI member) {
            for (Ship s : ships) if (s.owner == owner && s.member == member) return s.api;
            return null;
        }
    }

    public final BattleCreationPlugin plugin;
    public final CombatEngineAPI engine = as(CombatEngineAPI.class, this);
    public final List<Ship> ships = new ArrayList<>();
    public final List<CombatLayeredRenderingPlugin> renderingPlugins = new ArrayList<>();

    /** The battle creation plugin the campaign plugins offer at the highest priority, else the default one. */
    public static BattleCreationPlugin pick(SectorEntityToken opponent) {
        PluginPick<BattleCreationPlugin> best = null;
        for (CampaignPlugin p : ((Sector) Global.getSector()).getPlugins()) {
            PluginPick<BattleCreationPlugin> pick = p.pickBattleCreationPlugin(opponent);
            if (pick != null && (best == null || pick.priority.compareTo(best.priority) > 0)) best = pick;
        }
        return best != null ? best.plugin : new BattleCreationPluginImpl();
    }

    /** Starts the battle of the context's fleets, as the game does: plugin pick, initBattle, the engine set, afterDefinitionLoad. */
    public Combat(BattleCreationContext context) {
        plugin = pick(context.getOtherFleet());
        addShips(context.getPlayerFleet(), 0);
        addShips(context.getOtherFleet(), 1);
        plugin.initBattle(context, this);
        Global.setCombatEngine(engine);
        plugin.afterDefinitionLoad(engine);
    }

    private void addShips(CampaignFleetAPI fleet, int owner) {
        for (FleetMemberAPI m : fleet.getFleetData().getMembersListCopy()) ships.add(new Ship(m, owner));
    }

    public Ship ship(FleetMemberAPI member) {
        for (Ship s : ships) if (s.member == member) return s;
        return null;
    }

    /** One frame: the layered rendering plugins advance, the expired ones go. */
    public void advance(float amount) {
        for (CombatLayeredRenderingPlugin p : new ArrayList<>(renderingPlugins)) p.advance(amount);
        renderingPlugins.removeIf(CombatLayeredRenderingPlugin::isExpired);
    }

    // The engine's calls.

    public CombatEntityAPI addLayeredRenderingPlugin(CombatLayeredRenderingPlugin plugin) {
        renderingPlugins.add(plugin);
        return null;
    }

    public boolean isPaused() {
        return false;
    }

    public boolean isInPlay(Object object) {
        for (Ship s : ships) if (s.api == object) return s.deployed && !s.expired;
        return false;
    }

    public CombatFleetManagerAPI getFleetManager(FleetSide side) {
        return as(CombatFleetManagerAPI.class, new Side(side == FleetSide.PLAYER ? 0 : 1));
    }

    /** The interface answered by the public method of the same name and arity on impl; any other call is refused. */
    static <T> T as(Class<T> api, Object impl) {
        return api.cast(Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, (proxy, m, args) -> {
            int n = args == null ? 0 : args.length;
            if (m.getDeclaringClass() == Object.class) {
                return switch (m.getName()) {
                    case "equals" -> proxy == args[0];
                    case "hashCode" -> System.identityHashCode(proxy);
                    default -> impl.toString();
                };
            }
            for (Method own : impl.getClass().getMethods()) {
                if (own.getName().equals(m.getName()) && own.getParameterCount() == n) {
                    try {
                        return own.invoke(impl, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }
            }
            throw new UnsupportedOperationException("Not in the stand-in battle: " + api.getSimpleName() + "." + m.getName());
        }));
    }
}
