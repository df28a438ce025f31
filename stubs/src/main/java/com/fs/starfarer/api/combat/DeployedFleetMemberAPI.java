/* Stand-in for the game's DeployedFleetMemberAPI: only the members the mod calls. */
package com.fs.starfarer.api.combat;

public interface DeployedFleetMemberAPI {
    ShipAPI getShip();
}
