/* Stand-in for the game's Voices ids: only the ids the mod names. */
package com.fs.starfarer.api.impl.campaign.ids;

public class Voices {
    public static final String OFFICIAL = "official";
}
