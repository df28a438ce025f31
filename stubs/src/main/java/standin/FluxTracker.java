/* Stand-in game: a ship's FluxTrackerAPI: hard and soft flux against the capacity stat, dissipation, venting and overload. */
package standin;

import com.fs.starfarer.api.combat.FluxTrackerAPI;

public class FluxTracker implements FluxTrackerAPI {
    public static final float OVERLOAD_SECONDS = 4f;
    public static final float VENT_RATE_MULT = 2f;

    private final Stats stats;
    private float curr, hard, overload, vent;

    public FluxTracker(Stats stats) {
        this.stats = stats;
    }

    /** One frame: dissipation (soft flux first, hard flux only while the shield is down), or venting, or overload. */
    public void advance(float amount, boolean shieldOn) {
        if (overload > 0f) {
            overload = Math.max(0f, overload - amount);
            return;
        }
        float dissipation = stats.getFluxDissipation().getModifiedValue() * amount;
        if (vent > 0f) {
            vent = Math.max(0f, vent - amount);
            dissipation *= VENT_RATE_MULT;
            decreaseFlux(dissipation);
            hard = Math.min(hard, curr);
            if (curr <= 0f) vent = 0f;
            return;
        }
        float soft = curr - hard;
        float fromSoft = Math.min(soft, dissipation);
        curr -= fromSoft;
        if (!shieldOn) {
            float fromHard = Math.min(hard, dissipation - fromSoft);
            hard -= fromHard;
            curr -= fromHard;
        }
    }

    public boolean isVenting() {
        return vent > 0f;
    }

    public void ventFlux() {
        if (overload <= 0f && curr > 0f) vent = curr / (stats.getFluxDissipation().getModifiedValue() * VENT_RATE_MULT);
    }

    public boolean isOverloaded() {
        return overload > 0f;
    }

    /** Adds flux; more than the capacity fills it and overloads the ship. */
    public void increaseFlux(float amount, boolean hardFlux) {
        float max = getMaxFlux();
        if (curr + amount > max) {
            curr = max;
            if (hardFlux) hard = max;
            beginOverloadWithTotalBaseDuration(OVERLOAD_SECONDS);
            return;
        }
        curr += amount;
        if (hardFlux) hard += amount;
    }

    public void beginOverloadWithTotalBaseDuration(float seconds) {
        overload = seconds;
        vent = 0f;
    }

    public void stopOverload() {
        overload = 0f;
    }

    public float getOverloadTimeRemaining() {
        return overload;
    }

    public void decreaseFlux(float amount) {
        curr = Math.max(0f, curr - amount);
        hard = Math.min(hard, curr);
    }

    /** While venting, the time left; else the time a vent of the current flux would take. */
    public float getTimeToVent() {
        return vent > 0f ? vent : curr / (stats.getFluxDissipation().getModifiedValue() * VENT_RATE_MULT);
    }

    public float getFluxLevel() {
        float max = getMaxFlux();
        return max <= 0f ? 0f : curr / max;
    }

    public float getMaxFlux() {
        return stats.getFluxCapacity().getModifiedValue();
    }

    public float getCurrFlux() {
        return curr;
    }

    public float getHardFlux() {
        return hard;
    }
}
