/* Stand-in for the game's RepLevel: reputation levels from lowest to highest, each with its lower bound. */
package com.fs.starfarer.api.campaign;

public enum RepLevel {
    VENGEFUL(-1f),
    HOSTILE(-0.5f),
    INHOSPITABLE(-0.25f),
    SUSPICIOUS(-0.1f),
    NEUTRAL(0f),
    FAVORABLE(0.1f),
    WELCOMING(0.25f),
    FRIENDLY(0.5f),
    COOPERATIVE(0.75f);

    private final float min;

    RepLevel(float min) {
        this.min = min;
    }

    public float getMin() {
        return min;
    }

    public static RepLevel getLevelFor(float rel) {
        RepLevel level = VENGEFUL;
        for (RepLevel l : values()) {
            if (rel >= l.min) level = l;
        }
        return level;
    }
}
