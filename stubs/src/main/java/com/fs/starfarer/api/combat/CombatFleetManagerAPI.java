/* Stand-in for the game's CombatFleetManagerAPI: only the members the mod calls. */
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.fleet.FleetMemberAPI;
import java.util.List;
import org.lwjgl.util.vector.Vector2f;

public interface CombatFleetManagerAPI {
    ShipAPI getShipFor(FleetMemberAPI member);
    List<DeployedFleetMemberAPI> getDeployedCopyDFM();
    ShipAPI spawnShipOrWing(String specId, Vector2f location, float facing);
    void setSuppressDeploymentMessages(boolean suppress);
    void removeDeployed(ShipAPI ship, boolean retreated);
    List<FleetMemberAPI> getReservesCopy();
}
