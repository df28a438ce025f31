/* Stand-in for the game's AmmoTrackerAPI: only the members the mod calls. */
package com.fs.starfarer.api.combat;

public interface AmmoTrackerAPI {
    void addOneAmmo();
}
