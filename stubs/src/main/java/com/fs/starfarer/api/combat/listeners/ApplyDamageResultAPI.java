/* Stand-in for the game's ApplyDamageResultAPI: only the members the mod calls. */
package com.fs.starfarer.api.combat.listeners;

public interface ApplyDamageResultAPI {
    float getDamageToHull();
    float getTotalDamageToArmor();
    float getDamageToShields();
}
