/* Stand-in for the game's CombatEngineAPI: only the members the mod calls. */
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.mission.FleetSide;

public interface CombatEngineAPI {
    CombatEntityAPI addLayeredRenderingPlugin(CombatLayeredRenderingPlugin plugin);
    boolean isPaused();
    boolean isInPlay(Object object);
    CollisionGridAPI getShipGrid();
    CombatFleetManagerAPI getFleetManager(FleetSide side);
}
