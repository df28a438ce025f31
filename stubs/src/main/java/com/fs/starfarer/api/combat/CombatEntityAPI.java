/* Stand-in for the game's CombatEntityAPI: only the members the mod calls. */
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;
import java.util.Map;

public interface CombatEntityAPI {
    Vector2f getLocation();
    float getFacing();
    float getCollisionRadius();
    int getOwner();
    boolean isExpired();
    BoundsAPI getExactBounds();
    Vector2f getVelocity();
    void setFacing(float facing);
    ShieldAPI getShield();
    float getHitpoints();
    void setHitpoints(float hitpoints);
    float getMaxHitpoints();
    Map<String, Object> getCustomData();
    void setCustomData(String key, Object value);
    float getAngularVelocity();
    void setAngularVelocity(float angularVelocity);
}
