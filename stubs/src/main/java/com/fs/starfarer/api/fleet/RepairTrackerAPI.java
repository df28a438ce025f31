/* Stand-in for the game's RepairTrackerAPI: only the members the mod calls. */
package com.fs.starfarer.api.fleet;

public interface RepairTrackerAPI {
    float getCR();
    void setCR(float cr);
}
