/* Stand-in for LazyLib's MathUtils: only the members the mod's campaign-reached code calls. */
package org.lazywizard.lazylib;

import org.lwjgl.util.vector.Vector2f;

public class MathUtils {
    public static Vector2f getPointOnCircumference(Vector2f center, float radius, float angle) {
        double rad = Math.toRadians(angle);
        float x = (center == null ? 0f : center.x) + (float) Math.cos(rad) * radius;
        float y = (center == null ? 0f : center.y) + (float) Math.sin(rad) * radius;
        return new Vector2f(x, y);
    }
}
