/*
 * Holds one shield impact's ripple parameters, set once by the constructor and read through public
 * fields.
 */
package data.scripts.hullmods.shield;

import org.lwjgl.util.vector.Vector2f;

public class ShieldHitData {
    public Vector2f relativeLoc; // Position relative to the ship center
    public float startTime;      // Start time of the impact
    public float duration;       // Duration of the ripple
    public float radius;         // Impact radius (ripple size)
    public float intensity;      // Impact energy size

    /**
     * Keeps the passed vector itself, so later changes to that vector move the stored hit.
     */
    public ShieldHitData(Vector2f relativeLoc, float startTime, float duration, float radius, float intensity) {
        this.relativeLoc = relativeLoc;
        this.startTime = startTime;
        this.duration = duration;
        this.radius = radius;
        this.intensity = intensity;
    }
}
