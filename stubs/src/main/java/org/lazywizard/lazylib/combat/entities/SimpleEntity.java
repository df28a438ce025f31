/* Stand-in for LazyLib's SimpleEntity: a bare combat entity at a fixed point, used as an anchor. */
package org.lazywizard.lazylib.combat.entities;

import java.util.HashMap;
import java.util.Map;

import com.fs.starfarer.api.combat.BoundsAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.ShieldAPI;
import org.lwjgl.util.vector.Vector2f;

/**
 * A combat entity fixed where it is made: it copies the location given and reports owner 100, no
 * collision radius, null bounds and shield, and ignores setHitpoints.
 */
public class SimpleEntity implements CombatEntityAPI {
    private final Vector2f location;
    private final Vector2f velocity = new Vector2f();
    private final Map<String, Object> customData = new HashMap<>();
    private float facing, angularVelocity;

    public SimpleEntity(Vector2f location) {
        this.location = new Vector2f(location);
    }

    public Vector2f getLocation() { return location; }
    public Vector2f getVelocity() { return velocity; }
    public float getFacing() { return facing; }
    public void setFacing(float facing) { this.facing = facing; }
    public int getOwner() { return 100; }
    public float getCollisionRadius() { return 0f; }
    public BoundsAPI getExactBounds() { return null; }
    public ShieldAPI getShield() { return null; }
    public float getHitpoints() { return 1f; }
    public void setHitpoints(float hitpoints) { }
    public float getMaxHitpoints() { return 1f; }
    public boolean isExpired() { return false; }
    public Map<String, Object> getCustomData() { return customData; }
    public void setCustomData(String key, Object value) { customData.put(key, value); }
    public float getAngularVelocity() { return angularVelocity; }
    public void setAngularVelocity(float angularVelocity) { this.angularVelocity = angularVelocity; }
}
