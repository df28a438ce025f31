/*
 * Stand-in game: a battle as the campaign starts it. The campaign plugins pick the battle creation
 * plugin for the opponent, which gets initBattle, then afterDefinitionLoad with the stand-in
 * Engine that runs the battle. Each fleet member's ship is made up front and waits, known to its
 * side's fleet manager but not in play, until deploy puts it into the battle.
 */
package standin;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.PluginPick;
import com.fs.starfarer.api.campaign.BattleCreationPlugin;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.combat.BattleCreationContext;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.combat.BattleCreationPluginImpl;
import com.fs.starfarer.api.mission.MissionDefinitionAPI;

import java.nio.file.Path;

import org.lwjgl.util.vector.Vector2f;

public class Combat implements MissionDefinitionAPI {
    public final BattleCreationPlugin plugin;
    public final Engine engine;
    private final BattleCreationContext context;

    /** The battle creation plugin the campaign plugins offer at the highest priority, else the default one. */
    public static BattleCreationPlugin pick(SectorEntityToken opponent) {
        PluginPick<BattleCreationPlugin> best = null;
        for (CampaignPlugin p : ((Sector) Global.getSector()).getPlugins()) {
            PluginPick<BattleCreationPlugin> pick = p.pickBattleCreationPlugin(opponent);
            if (pick != null && (best == null || pick.priority.compareTo(best.priority) > 0)) best = pick;
        }
        return best != null ? best.plugin : new BattleCreationPluginImpl();
    }

    /** Starts the battle of the context's fleets, as the game does: plugin pick, initBattle, the engine, afterDefinitionLoad. */
    public Combat(Path modRoot, BattleCreationContext context) {
        this.context = context;
        plugin = pick(context.getOtherFleet());
        plugin.initBattle(context, this);
        engine = new Engine(modRoot);
        wait(context.getPlayerFleet(), 0);
        wait(context.getOtherFleet(), 1);
        plugin.afterDefinitionLoad(engine);
    }

    private void wait(CampaignFleetAPI fleet, int owner) {
        for (FleetMemberAPI m : fleet.getFleetData().getMembersListCopy()) {
            Ship ship = engine.makeShip(((Variant) m.getVariant()).clone(), owner, new Vector2f(0f, owner == 0 ? -1000f : 1000f), owner == 0 ? 90f : 270f);
            ship.member = m;
            ((FleetManager) engine.getFleetManager(owner)).waiting.put(m, ship);
        }
    }

    /** The member's ship enters the battle: the player's fleet fights as side 0, the other fleet as side 1. */
    public Ship deploy(FleetMemberAPI member) {
        int owner = context.getPlayerFleet().getFleetData().getMembersListCopy().contains(member) ? 0 : 1;
        return engine.enter(((FleetManager) engine.getFleetManager(owner)).waiting.remove(member));
    }
}
