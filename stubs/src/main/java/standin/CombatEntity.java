/* Stand-in game: what every combat entity has (CombatEntityAPI): place, speed, facing, side, radius, hitpoints, custom data. */
package standin;

import com.fs.starfarer.api.combat.BoundsAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.ShieldAPI;

import java.util.HashMap;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

public class CombatEntity implements CombatEntityAPI {
    protected final Vector2f location = new Vector2f(), velocity = new Vector2f();
    protected float facing, angularVelocity, collisionRadius = 10f, hitpoints = 1f, maxHitpoints = 1f;
    protected int owner;
    protected boolean expired;
    private final Map<String, Object> customData = new HashMap<>();

    public Vector2f getLocation() {
        return location;
    }

    public Vector2f getVelocity() {
        return velocity;
    }

    public float getFacing() {
        return facing;
    }

    public void setFacing(float facing) {
        this.facing = facing;
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public float getCollisionRadius() {
        return collisionRadius;
    }

    public void setCollisionRadius(float radius) {
        collisionRadius = radius;
    }

    /**
     * Gives null unless a subclass overrides it, unlike the game, where ships have exact bounds
     * built from their hull.
     */
    public BoundsAPI getExactBounds() {
        return null;
    }

    /**
     * Null unless a subclass overrides it, unlike the game, where a ship with a shield returns
     * that shield.
     */
    public ShieldAPI getShield() {
        return null;
    }

    public float getHitpoints() {
        return hitpoints;
    }

    public void setHitpoints(float hitpoints) {
        this.hitpoints = hitpoints;
    }

    public float getMaxHitpoints() {
        return maxHitpoints;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired() {
        expired = true;
    }

    public Map<String, Object> getCustomData() {
        return customData;
    }

    public void setCustomData(String key, Object value) {
        customData.put(key, value);
    }

    public float getAngularVelocity() {
        return angularVelocity;
    }

    public void setAngularVelocity(float angularVelocity) {
        this.angularVelocity = angularVelocity;
    }

    /** Moves by its velocity and turns by its angular velocity. */
    public void move(float amount) {
        location.x += velocity.x * amount;
        location.y += velocity.y * amount;
        facing += angularVelocity * amount;
    }
}
