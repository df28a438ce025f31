/* Stand-in for LazyLib's MathUtils: distances, angles and points, only the members the mod calls. */
package org.lazywizard.lazylib;

import com.fs.starfarer.api.combat.CombatEntityAPI;
import org.lwjgl.util.vector.Vector2f;

public class MathUtils {
    public static float getDistance(Vector2f a, Vector2f b) {
        return (float) Math.sqrt(getDistanceSquared(a, b));
    }

    /** Between the two entities' centres. */
    public static float getDistance(CombatEntityAPI a, CombatEntityAPI b) {
        return getDistance(a.getLocation(), b.getLocation());
    }

    public static float getDistanceSquared(Vector2f a, Vector2f b) {
        float dx = b.x - a.x, dy = b.y - a.y;
        return dx * dx + dy * dy;
    }

    /** The signed turn in degrees, in (-180, 180], that takes angle from to angle to. */
    public static float getShortestRotation(float from, float to) {
        float d = (to - from) % 360f;
        if (d > 180f) d -= 360f;
        if (d <= -180f) d += 360f;
        return d;
    }

    /** The point at radius and angle (degrees) from center; a null center is the origin. */
    public static Vector2f getPointOnCircumference(Vector2f center, float radius, float angle) {
        double rad = Math.toRadians(angle);
        float x = (center == null ? 0f : center.x) + (float) Math.cos(rad) * radius;
        float y = (center == null ? 0f : center.y) + (float) Math.sin(rad) * radius;
        return new Vector2f(x, y);
    }

    /** The point of the segment lineStart-lineEnd nearest to source. */
    public static Vector2f getNearestPointOnLine(Vector2f source, Vector2f lineStart, Vector2f lineEnd) {
        float dx = lineEnd.x - lineStart.x, dy = lineEnd.y - lineStart.y;
        float len2 = dx * dx + dy * dy;
        float t = len2 == 0f ? 0f : ((source.x - lineStart.x) * dx + (source.y - lineStart.y) * dy) / len2;
        t = clamp(t, 0f, 1f);
        return new Vector2f(lineStart.x + dx * t, lineStart.y + dy * t);
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
