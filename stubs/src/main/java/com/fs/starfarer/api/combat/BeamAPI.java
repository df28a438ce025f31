/* Stand-in for the game's BeamAPI: only the members the mod calls. */
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

public interface BeamAPI {
    WeaponAPI getWeapon();
    ShipAPI getSource();
    CombatEntityAPI getDamageTarget();
    Vector2f getFrom();
    Vector2f getRayEndPrevFrame();
    float getLength();
    float getWidth();
}
