/*
 * Holds one instanced radial effect: centre, radius, speed, tint, angular span, phase and a fade
 * timer. writeTo packs it into the 12-float layout that SilentRadialEffectRenderer reads per
 * instance. The renderer stamps the effect when it is added, so the last float written is its age.
 * Setting expired, or letting the timer expire, makes the renderer drop the effect on its next
 * draw.
 */
package data.scripts.util.visual.radial;

import data.scripts.util.SilentTimer;

import java.awt.Color;
import java.nio.FloatBuffer;
import java.util.function.Supplier;

import org.lwjgl.util.vector.Vector2f;

public class SilentRadialEffectData {
    public static final int FLOATS = 12;
    /**
     * Each float is four bytes, so one instance takes 48 bytes; this is the vertex attribute
     * stride.
     */
    public static final int BYTES = FLOATS << 2;

    /**
     * The supplier is called on every write, so one tied to a moving entity keeps the effect
     * centred on it.
     */
    public Supplier<Vector2f> centerSupplier;
    public float radius, speed, r, g, b, a, extraAlpha = 1f,
            radianStart, radianSweep, phase;

    public final SilentTimer timer = new SilentTimer(0f, 3200f, 0f);
    public boolean expired;

    /**
     * Combat time at the moment the renderer added this effect; only
     * SilentRadialEffectRenderer.add sets it.
     */
    float stamp;

    public SilentRadialEffectData(Supplier<Vector2f> centerSupplier, float radius, float speed, Color color, double radianStart, double radianSweep, float phase) {
        this.centerSupplier = centerSupplier;
        this.radius = radius;
        this.speed = speed;
        r = color.getRed() / 255f;
        g = color.getGreen() / 255f;
        b = color.getBlue() / 255f;
        a = color.getAlpha() / 255f;
        this.radianStart = (float) radianStart;
        this.radianSweep = (float) radianSweep;
        this.phase = phase;
    }

    public SilentRadialEffectData(float cx, float cy, float radius, float speed, Color color, double radianStart, double radianSweep, float phase) {
        Vector2f c = new Vector2f(cx, cy);
        // The fixed centre is a single Vector2f captured here, so the same point is returned for
        // the whole life of the effect.
        this.centerSupplier = () -> c;
        this.radius = radius;
        this.speed = speed;
        r = color.getRed() / 255f;
        g = color.getGreen() / 255f;
        b = color.getBlue() / 255f;
        a = color.getAlpha() / 255f;
        this.radianStart = (float) radianStart;
        this.radianSweep = (float) radianSweep;
        this.phase = phase;
    }

    /**
     * A full circle: the span starts at 0 and sweeps 2π radians, with no phase offset.
     */
    public static SilentRadialEffectData circle(Supplier<Vector2f> centerSupplier, float radius, float speed, Color color) {
        return new SilentRadialEffectData(centerSupplier, radius, speed, color,
                0d, Math.PI * 2d, 0f);
    }

    public static SilentRadialEffectData circle(float cx, float cy, float radius, float speed, Color color) {
        return new SilentRadialEffectData(cx, cy, radius, speed, color,
                0d, Math.PI * 2d, 0f);
    }

    /**
     * Writes exactly {@link SilentRadialEffectData#FLOATS} floats for one instance.
     */
    public void writeTo(FloatBuffer buf, float currTime) {
        Vector2f c = centerSupplier.get();

        // order must match the instance attribute layout in SilentRadialEffectRenderer
        buf.put(c.x).put(c.y);                                              // 2 floats
        buf.put(radius);                                                    // 1 float
        buf.put(speed);                                                     // 1 float
        // The written alpha folds in extraAlpha and the timer's effect level; e.g. alpha 200/255 ≈
        // 0.78 with extraAlpha 0.5 and level 1 gives about 0.39.
        buf.put(r).put(g).put(b).put(a * extraAlpha * timer.getEffectLevel());  // 4 floats
        buf.put(radianStart);                                               // 1 float
        buf.put(radianSweep);                                               // 1 float
        buf.put(phase);                                                     // 1 float
        // Age in seconds since add, measured in combat time.
        buf.put(currTime - stamp);                                          // 1 float
    }
}
