/* Stand-in for the game's MutableStat: a base value with flat, percent and multiplier modifications by id. */
package com.fs.starfarer.api.combat;

import java.util.LinkedHashMap;
import java.util.Map;

public class MutableStat {
    private float base;
    private final Map<String, Float> flat = new LinkedHashMap<>();
    private final Map<String, Float> percent = new LinkedHashMap<>();
    private final Map<String, Float> mult = new LinkedHashMap<>();

    public MutableStat(float base) {
        this.base = base;
    }

    public float getBaseValue() {
        return base;
    }

    public void setBaseValue(float base) {
        this.base = base;
    }

    public void modifyFlat(String id, float value) {
        flat.put(id, value);
    }

    public void modifyPercent(String id, float value) {
        percent.put(id, value);
    }

    public void modifyMult(String id, float value) {
        mult.put(id, value);
    }

    public void unmodifyPercent(String id) {
        percent.remove(id);
    }

    public void unmodify(String id) {
        flat.remove(id);
        percent.remove(id);
        mult.remove(id);
    }

    public float getModifiedValue() {
        return apply(base, flat, percent, mult);
    }

    /**
     * Percent here scales base plus flat: base 100, flat 20, +50% and ×2 give 360, while the game
     * scales only the base, giving 340.
     */
    static float apply(float base, Map<String, Float> flat, Map<String, Float> percent, Map<String, Float> mult) {
        float value = base;
        for (float f : flat.values()) value += f;
        float pct = 0f;
        for (float p : percent.values()) pct += p;
        value *= 1f + pct / 100f;
        for (float m : mult.values()) value *= m;
        return value;
    }
}
