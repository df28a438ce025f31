/* Stand-in for LazyLib's CollisionUtils: where a line segment first meets an entity's bounds. */
package org.lazywizard.lazylib;

import com.fs.starfarer.api.combat.BoundsAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import org.lwjgl.util.vector.Vector2f;

public class CollisionUtils {
    /**
     * The point nearest lineStart where the segment crosses the target's exact bounds, or its
     * collision circle when it has none; null when the segment misses.
     */
    public static Vector2f getCollisionPoint(Vector2f lineStart, Vector2f lineEnd, CombatEntityAPI target) {
        BoundsAPI bounds = target.getExactBounds();
        if (bounds == null) return getCirclePoint(lineStart, lineEnd, target.getLocation(), target.getCollisionRadius());
        bounds.update(target.getLocation(), target.getFacing());
        Vector2f best = null;
        float bestDist = Float.MAX_VALUE;
        for (BoundsAPI.SegmentAPI seg : bounds.getSegments()) {
            Vector2f p = getSegmentsPoint(lineStart, lineEnd, seg.getP1(), seg.getP2());
            if (p != null && MathUtils.getDistanceSquared(lineStart, p) < bestDist) {
                best = p;
                bestDist = MathUtils.getDistanceSquared(lineStart, p);
            }
        }
        return best;
    }

    private static Vector2f getSegmentsPoint(Vector2f a1, Vector2f a2, Vector2f b1, Vector2f b2) {
        float rx = a2.x - a1.x, ry = a2.y - a1.y, sx = b2.x - b1.x, sy = b2.y - b1.y;
        float denom = rx * sy - ry * sx;
        if (denom == 0f) return null;
        float qx = b1.x - a1.x, qy = b1.y - a1.y;
        float t = (qx * sy - qy * sx) / denom, u = (qx * ry - qy * rx) / denom;
        if (t < 0f || t > 1f || u < 0f || u > 1f) return null;
        return new Vector2f(a1.x + rx * t, a1.y + ry * t);
    }

    private static Vector2f getCirclePoint(Vector2f lineStart, Vector2f lineEnd, Vector2f c, float r) {
        float dx = lineEnd.x - lineStart.x, dy = lineEnd.y - lineStart.y;
        float fx = lineStart.x - c.x, fy = lineStart.y - c.y;
        float a = dx * dx + dy * dy, b = 2f * (fx * dx + fy * dy), cc = fx * fx + fy * fy - r * r;
        if (cc <= 0f) return new Vector2f(lineStart);
        float disc = b * b - 4f * a * cc;
        if (a == 0f || disc < 0f) return null;
        float t = (float) ((-b - Math.sqrt(disc)) / (2f * a));
        if (t < 0f || t > 1f) return null;
        return new Vector2f(lineStart.x + dx * t, lineStart.y + dy * t);
    }
}
