/*
 * Phase durations for the deck launch sequence, divided against each wing's elapsed timer, plus
 * the easing curve for the slide.
 */
package data.scripts.revenge;

import java.util.function.Function;

public class SilentRevengeWingStats {
    public static final float REFIT_DURATION = 30;
    public static final float LIFTING_DURATION = 1;
    public static final float CHARGING_DURATION = 0.5f;
    public static final float ACCELERATING_DURATION = 3;
    public static final float TAKEOFF_BURN_DURATION = 1;

    /**
     * Quartic easing: at half the time (0.5) it gives 0.0625 of the path, so motion starts slow
     * and ends fast.
     */
    public static final Function<Float, Float> ACC_LERP_FUNCTION = t -> (float) Math.pow(t, 4);
}
