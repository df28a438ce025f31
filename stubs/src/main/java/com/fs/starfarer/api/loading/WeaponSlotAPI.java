/* Stand-in for the game's WeaponSlotAPI: only the members the mod calls. */
package com.fs.starfarer.api.loading;

import com.fs.starfarer.api.combat.ShipAPI;
import org.lwjgl.util.vector.Vector2f;

public interface WeaponSlotAPI {
    String getId();
    boolean isDecorative();
    Vector2f getLocation();
    float getAngle();
    Vector2f computePosition(ShipAPI ship);
    float computeMidArcAngle(ShipAPI ship);
}
