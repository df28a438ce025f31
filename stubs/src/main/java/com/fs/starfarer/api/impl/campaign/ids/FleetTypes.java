/* Stand-in for the game's FleetTypes ids: only the ids the mod names. */
package com.fs.starfarer.api.impl.campaign.ids;

public class FleetTypes {
    public static final String TASK_FORCE = "taskForce";
}
