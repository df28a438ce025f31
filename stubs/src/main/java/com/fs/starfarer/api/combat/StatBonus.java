/* Stand-in for the game's StatBonus: flat, percent and multiplier modifications by id, applied to a value given later. */
package com.fs.starfarer.api.combat;

import java.util.LinkedHashMap;
import java.util.Map;

public class StatBonus {
    private final Map<String, Float> flat = new LinkedHashMap<>();
    private final Map<String, Float> percent = new LinkedHashMap<>();
    private final Map<String, Float> mult = new LinkedHashMap<>();

    public void modifyFlat(String id, float value) {
        flat.put(id, value);
    }

    public void modifyPercent(String id, float value) {
        percent.put(id, value);
    }

    public void modifyMult(String id, float value) {
        mult.put(id, value);
    }

    public void unmodify(String id) {
        flat.remove(id);
        percent.remove(id);
        mult.remove(id);
    }

    public float computeEffective(float baseValue) {
        return MutableStat.apply(baseValue, flat, percent, mult);
    }
}
