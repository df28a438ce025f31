/* Stand-in for the game's CombatEntityAPI: only the members the mod calls. */
package com.fs.starfarer.api.combat;

import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

public interface CombatEntityAPI {
    Vector2f getLocation();
    Vector2f getVelocity();
    float getFacing();
    void setFacing(float facing);
    int getOwner();
    float getCollisionRadius();
    BoundsAPI getExactBounds();
    ShieldAPI getShield();
    float getHitpoints();
    void setHitpoints(float hitpoints);
    float getMaxHitpoints();
    boolean isExpired();
    Map<String, Object> getCustomData();
    void setCustomData(String key, Object value);
    float getAngularVelocity();
    void setAngularVelocity(float angularVelocity);
}
