/* Stand-in for the game's RepLevel: the reputation levels the mod uses, from lowest to highest, each with its lower bound. */
package com.fs.starfarer.api.campaign;

public enum RepLevel {
    VENGEFUL(-1f),
    NEUTRAL(0f);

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
