/* Stand-in for the game's ShipAPI: only the members the mod calls. */
package com.fs.starfarer.api.combat;

public interface ShipAPI extends CombatEntityAPI {
    float getMaxHitpoints();
    float getHitpoints();
    void setHitpoints(float hitpoints);
    ArmorGridAPI getArmorGrid();
    boolean isAlive();
}
