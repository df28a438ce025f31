/* Stand-in for the game's MutableFleetStatsAPI: only the members the mod calls. */
package com.fs.starfarer.api.fleet;

import com.fs.starfarer.api.combat.DynamicStatsAPI;

public interface MutableFleetStatsAPI {
    DynamicStatsAPI getDynamic();
}
