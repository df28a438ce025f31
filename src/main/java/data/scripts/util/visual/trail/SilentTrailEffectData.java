/*
 * Holds the state of one trail point: position, facing, band width and alpha, with the width and
 * alpha driven by the point's own timer.
 */
package data.scripts.util.visual.trail;

import data.scripts.util.SilentTimer;

import org.lwjgl.util.vector.Vector2f;

/**
 * 内存排布
 */
public final class SilentTrailEffectData {
    public static final int BYTES = 64;
    public final SilentTimer timer = new SilentTimer(0.0f, 3600.0f, 0.0f);
    public final Vector2f location = new Vector2f();
    public float extraAlpha = 1.0f;
    public float facing;
    /**
     * 宽度都是随计时器变化的
     */
    public float bandWidth;
}
