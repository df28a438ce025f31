/* Stand-in for the game's Personalities ids: only the ids the mod names. */
package com.fs.starfarer.api.impl.campaign.ids;

public class Personalities {
    public static final String AGGRESSIVE = "aggressive";
    public static final String STEADY = "steady";
}
