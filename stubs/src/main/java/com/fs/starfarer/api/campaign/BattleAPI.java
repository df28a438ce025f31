/* Stand-in for the game's BattleAPI: a battle between fleets. */
package com.fs.starfarer.api.campaign;

public interface BattleAPI {
}
