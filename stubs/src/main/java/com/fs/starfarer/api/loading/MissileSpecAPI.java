/* Stand-in for the game's MissileSpecAPI: only the members the mod calls. */
package com.fs.starfarer.api.loading;

import com.fs.starfarer.api.combat.ShipHullSpecAPI;

public interface MissileSpecAPI {
    float getLaunchSpeed();
    float getMaxFlightTime();
    float getFadeTime();
    ShipHullSpecAPI getHullSpec();
}
