/* Stand-in for the game's WarningBeaconEntityPlugin: only the memory keys the mod sets. */
package com.fs.starfarer.api.impl.campaign;

public class WarningBeaconEntityPlugin {
    public static final String PING_COLOR_KEY = "$pingColor";
    public static final String GLOW_COLOR_KEY = "$glowColor";
}
