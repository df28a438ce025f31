/* Stand-in for LazyLib's VectorUtils: angles and in-place vector operations, only the members the mod calls. */
package org.lazywizard.lazylib;

import org.lwjgl.util.vector.Vector2f;

public class VectorUtils {
    /** The direction of the vector in degrees, 0 to 360, 0 along +x. */
    public static float getFacing(Vector2f vector) {
        float a = (float) Math.toDegrees(Math.atan2(vector.y, vector.x));
        return a < 0f ? a + 360f : a;
    }

    /** The direction in degrees, 0 to 360, from point from to point to. */
    public static float getAngle(Vector2f from, Vector2f to) {
        return getFacing(new Vector2f(to.x - from.x, to.y - from.y));
    }

    /** Scales vector in place to the given length; a zero vector stays zero. */
    public static Vector2f resize(Vector2f vector, float length) {
        float l = vector.length();
        if (l != 0f) vector.scale(length / l);
        return vector;
    }

    /** Rotates vector in place by angle degrees, counter-clockwise. */
    public static Vector2f rotate(Vector2f vector, float angle) {
        double rad = Math.toRadians(angle);
        float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
        vector.set(vector.x * cos - vector.y * sin, vector.x * sin + vector.y * cos);
        return vector;
    }

    /** The unit vector from point from toward point to (zero if they coincide). */
    public static Vector2f getDirectionalVector(Vector2f from, Vector2f to) {
        return resize(new Vector2f(to.x - from.x, to.y - from.y), 1f);
    }

    /** The z component of the cross product a x b. */
    public static float getCrossProduct(Vector2f a, Vector2f b) {
        return a.x * b.y - a.y * b.x;
    }
}
