/* Stand-in for the game's CombatAsteroidAPI: only the members the mod calls. */
package com.fs.starfarer.api.combat;

public interface CombatAsteroidAPI extends CombatEntityAPI {
}
