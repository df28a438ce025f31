/* Stand-in for the game's ShipSystemAPI: only the members the mod calls. */
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.plugins.ShipSystemStatsScript;

public interface ShipSystemAPI {
    enum SystemState { IDLE, IN, ACTIVE, OUT, COOLDOWN }

    SystemState getState();
    float getEffectLevel();
    boolean isOn();
    ShipSystemStatsScript getScript();
    boolean isActive();
    boolean isChargedown();
    boolean isCoolingDown();
    float getChargeUpDur();
    void deactivate();
}
