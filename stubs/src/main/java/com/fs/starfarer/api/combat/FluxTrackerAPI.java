/* Stand-in for the game's FluxTrackerAPI: only the members the mod calls. */
package com.fs.starfarer.api.combat;

public interface FluxTrackerAPI {
    boolean isVenting();
    boolean isOverloaded();
    void increaseFlux(float amount, boolean hardFlux);
    void beginOverloadWithTotalBaseDuration(float seconds);
    void decreaseFlux(float amount);
    float getTimeToVent();
    float getFluxLevel();
    float getMaxFlux();
    float getCurrFlux();
    float getHardFlux();
    void stopOverload();
}
