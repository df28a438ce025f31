/* Stand-in for the game's DynamicStatsAPI: only the members the mod calls. */
package com.fs.starfarer.api.combat;

public interface DynamicStatsAPI {
    float getValue(String id, float base);
    StatBonus getMod(String id);
    MutableStat getStat(String id);
}
