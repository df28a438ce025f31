/* Stand-in for the game's AbilityPlugin: only the members the mod calls. */
package com.fs.starfarer.api.campaign;

public interface AbilityPlugin {
    String getId();
    void activate();
    boolean isActive();
}
