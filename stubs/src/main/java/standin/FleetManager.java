/* Stand-in game: a side's CombatFleetManagerAPI: its deployed ships and reserves; spawnShipOrWing creates a ship in the battle. */
package standin;

import com.fs.starfarer.api.combat.CombatFleetManagerAPI;
import com.fs.starfarer.api.combat.DeployedFleetMemberAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

public class FleetManager implements CombatFleetManagerAPI {
    private final Engine engine;
    private final int owner;
    final List<Ship> deployed = new ArrayList<>();
    public final List<FleetMemberAPI> reserves = new ArrayList<>();
    /** The ships of the fleet's members not yet deployed: known to the battle, not in play. */
    public final Map<FleetMemberAPI, Ship> waiting = new HashMap<>();
    public boolean suppressMessages;

    public FleetManager(Engine engine, int owner) {
        this.engine = engine;
        this.owner = owner;
    }

    public List<DeployedFleetMemberAPI> getDeployedCopyDFM() {
        List<DeployedFleetMemberAPI> result = new ArrayList<>();
        for (Ship s : deployed) result.add(() -> s);
        return result;
    }

    public List<Ship> getDeployed() {
        return deployed;
    }

    /** A ship of that variant (or wing) id, for this side, at that place. */
    public ShipAPI spawnShipOrWing(String specId, Vector2f location, float facing) {
        Variant variant = ((Settings) com.fs.starfarer.api.Global.getSettings()).getVariant(specId).clone();
        return engine.spawnShip(variant, owner, location, facing);
    }

    public void setSuppressDeploymentMessages(boolean suppress) {
        suppressMessages = suppress;
    }

    public void removeDeployed(ShipAPI ship, boolean retreated) {
        deployed.remove(ship);
        engine.removeEntity(ship);
    }

    public List<FleetMemberAPI> getReservesCopy() {
        return new ArrayList<>(reserves);
    }

    public ShipAPI getShipFor(FleetMemberAPI member) {
        for (Ship s : deployed) if (s.member == member) return s;
        return waiting.get(member);
    }
}
