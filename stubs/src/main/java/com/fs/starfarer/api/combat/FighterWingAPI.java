/* Stand-in for the game's FighterWingAPI: only the members the mod calls. */
package com.fs.starfarer.api.combat;

import java.util.List;

public interface FighterWingAPI {
    ShipAPI getSourceShip();
    List<ShipAPI> getWingMembers();
}
