/* Stand-in for the game's RangeBlockerUtil: the mod only passes it on (it answers none). */
package com.fs.starfarer.api.impl.campaign.terrain;

public class RangeBlockerUtil {
}
