/* Stand-in for the game's DamageAPI: only the members the mod calls. */
package com.fs.starfarer.api.combat;

public interface DamageAPI {
    MutableStat getModifier();
    DamageType getType();
    float getDamage();
    boolean isDps();
}
