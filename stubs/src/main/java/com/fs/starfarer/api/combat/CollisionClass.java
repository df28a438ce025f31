/* Stand-in for the game's CollisionClass: only the members the mod calls. */
package com.fs.starfarer.api.combat;

public enum CollisionClass {
    PROJECTILE_NO_FF
}
