/* Stand-in for the game's DamageType: only the members the mod calls. */
package com.fs.starfarer.api.combat;

public enum DamageType {
    HIGH_EXPLOSIVE, FRAGMENTATION, ENERGY, OTHER
}
