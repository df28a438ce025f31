/* Stand-in for the game's FaderUtil: a brightness that moves to 1 (fade in) or 0 (fade out) over the given duration. */
package com.fs.starfarer.api.util;

public class FaderUtil {
    private float brightness;
    private final float duration;
    private float target;

    public FaderUtil(float brightness, float duration) {
        this.brightness = brightness;
        this.duration = duration;
        this.target = brightness;
    }

    public void fadeIn() {
        target = 1f;
    }

    public void fadeOut() {
        target = 0f;
    }

    public void advance(float amount) {
        float step = duration <= 0 ? 1f : amount / duration;
        if (brightness < target) brightness = Math.min(target, brightness + step);
        else if (brightness > target) brightness = Math.max(target, brightness - step);
    }

    public float getBrightness() {
        return brightness;
    }
}
