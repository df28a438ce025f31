/* Stand-in for the game's ShieldAPI: only the members the mod calls. */
package com.fs.starfarer.api.combat;

public interface ShieldAPI {
    float getFacing();
    boolean isOn();
}
