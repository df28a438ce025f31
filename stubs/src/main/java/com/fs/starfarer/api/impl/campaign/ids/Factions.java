/* Stand-in for the game's Factions ids: only the ids the mod names. */
package com.fs.starfarer.api.impl.campaign.ids;

public class Factions {
    public static final String PLAYER = "player";
    public static final String NEUTRAL = "neutral";
    public static final String INDEPENDENT = "independent";
}
