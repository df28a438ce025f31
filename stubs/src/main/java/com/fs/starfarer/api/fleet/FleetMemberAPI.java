/* Stand-in for the game's FleetMemberAPI: only the members the mod calls. */
package com.fs.starfarer.api.fleet;

public interface FleetMemberAPI {
}
