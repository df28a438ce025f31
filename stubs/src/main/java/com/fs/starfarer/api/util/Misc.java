/* Stand-in for the game's Misc: the helpers the mod calls, with plain bodies. */
package com.fs.starfarer.api.util;

import java.awt.Color;
import java.util.Random;

import org.lwjgl.util.vector.Vector2f;

public class Misc {
    public static final Vector2f ZERO = new Vector2f();
    public static final Color zeroColor = new Color(0, 0, 0, 0);
    public static Random random = new Random();

    public static Color getTextColor() {
        return new Color(200, 200, 200);
    }

    public static Color getGrayColor() {
        return new Color(120, 120, 120);
    }

    public static Color getHighlightColor() {
        return new Color(255, 200, 0);
    }

    public static Color getNegativeHighlightColor() {
        return new Color(255, 80, 80);
    }

    public static Color getPositiveHighlightColor() {
        return new Color(80, 220, 80);
    }

    public static Color getBasePlayerColor() {
        return new Color(60, 140, 200);
    }

    public static Color getBrightPlayerColor() {
        return new Color(110, 200, 255);
    }

    public static float getDistance(Vector2f a, Vector2f b) {
        return (float) Math.sqrt(getDistanceSq(a, b));
    }

    public static float getDistanceSq(Vector2f a, Vector2f b) {
        float dx = a.x - b.x, dy = a.y - b.y;
        return dx * dx + dy * dy;
    }

    public static float getAngleInDegrees(Vector2f v) {
        return normalizeAngle((float) Math.toDegrees(Math.atan2(v.y, v.x)));
    }

    public static float getAngleInDegrees(Vector2f from, Vector2f to) {
        return getAngleInDegrees(Vector2f.sub(to, from, null));
    }

    public static Vector2f getUnitVectorAtDegreeAngle(float degrees) {
        double r = Math.toRadians(degrees);
        return new Vector2f((float) Math.cos(r), (float) Math.sin(r));
    }

    public static float normalizeAngle(float degrees) {
        float a = degrees % 360f;
        return a < 0 ? a + 360f : a;
    }

    public static float getAngleDiff(float a, float b) {
        float d = Math.abs(normalizeAngle(a) - normalizeAngle(b));
        return d > 180f ? 360f - d : d;
    }

    public static Vector2f normalise(Vector2f v) {
        if (v.lengthSquared() > 0) v.normalise();
        return v;
    }

    public static Vector2f getPointAtRadius(Vector2f center, float radius) {
        Vector2f p = getUnitVectorAtDegreeAngle(random.nextFloat() * 360f);
        return new Vector2f(center.x + p.x * radius, center.y + p.y * radius);
    }

    public static Vector2f getPointWithinRadius(Vector2f center, float radius) {
        return getPointAtRadius(center, radius * (float) Math.sqrt(random.nextFloat()));
    }

    public static Vector2f interpolateVector(Vector2f from, Vector2f to, float progress) {
        return new Vector2f(from.x + (to.x - from.x) * progress, from.y + (to.y - from.y) * progress);
    }

    public static Color interpolateColor(Color from, Color to, float progress) {
        float p = Math.max(0f, Math.min(1f, progress));
        return new Color(mix(from.getRed(), to.getRed(), p), mix(from.getGreen(), to.getGreen(), p),
                mix(from.getBlue(), to.getBlue(), p), mix(from.getAlpha(), to.getAlpha(), p));
    }

    private static int mix(int a, int b, float p) {
        return Math.round(a + (b - a) * p);
    }
}
