/* Stand-in for LazyLib's CollisionUtils: where a line segment first meets an entity's collision circle. */
package org.lazywizard.lazylib;

import com.fs.starfarer.api.combat.CombatEntityAPI;
import org.lwjgl.util.vector.Vector2f;

public class CollisionUtils {
    public static Vector2f getCollisionPoint(Vector2f lineStart, Vector2f lineEnd, CombatEntityAPI target) {
        Vector2f c = target.getLocation();
        float r = target.getCollisionRadius();
        float dx = lineEnd.x - lineStart.x, dy = lineEnd.y - lineStart.y;
        float fx = lineStart.x - c.x, fy = lineStart.y - c.y;
        float a = dx * dx + dy * dy, b = 2f * (fx * dx + fy * dy), cc = fx * fx + fy * fy - r * r;
        float disc = b * b - 4f * a * cc;
        if (a == 0f || disc < 0f) return null;
        float t = (float) ((-b - Math.sqrt(disc)) / (2f * a));
        if (t < 0f) t = cc <= 0f ? 0f : t;
        if (t < 0f || t > 1f) return null;
        return new Vector2f(lineStart.x + dx * t, lineStart.y + dy * t);
    }
}
