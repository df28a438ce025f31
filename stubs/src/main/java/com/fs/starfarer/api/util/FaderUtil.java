/* Stand-in for the game's FaderUtil: a brightness that moves to 1 (fade in) or 0 (fade out) over the given duration. */
package com.fs.starfarer.api.util;

public class FaderUtil {
    private float brightness;
    private final float durationIn, durationOut;
    private float target;

    public FaderUtil(float brightness, float duration) {
        this(brightness, duration, duration);
    }

    public FaderUtil(float brightness, float durationIn, float durationOut) {
        this.brightness = brightness;
        this.durationIn = durationIn;
        this.durationOut = durationOut;
        this.target = brightness;
    }

    public void fadeIn() {
        target = 1f;
    }

    public void fadeOut() {
        target = 0f;
    }

    public void advance(float amount) {
        if (brightness < target) brightness = Math.min(target, brightness + step(amount, durationIn));
        else if (brightness > target) brightness = Math.max(target, brightness - step(amount, durationOut));
    }

    private static float step(float amount, float duration) {
        return duration <= 0 ? 1f : amount / duration;
    }

    public float getBrightness() {
        return brightness;
    }
}
