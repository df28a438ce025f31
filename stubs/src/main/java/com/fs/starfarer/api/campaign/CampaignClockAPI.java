/* Stand-in for the game's CampaignClockAPI: only the members the mod calls. */
package com.fs.starfarer.api.campaign;

public interface CampaignClockAPI {
    long getTimestamp();
    float getElapsedDaysSince(long timestamp);
}
