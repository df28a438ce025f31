/* Stand-in for the game's Tags ids: only the tags the mod names. */
package com.fs.starfarer.api.impl.campaign.ids;

public class Tags {
    public static final String NO_AUTOFIT = "no_autofit";
}
