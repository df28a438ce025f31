/* Stand-in for the game's MemKeys: only the keys the mod names. */
package com.fs.starfarer.api.impl.campaign.ids;

public class MemKeys {
    public static final String LOCAL = "local";
    public static final String GLOBAL = "global";
}
