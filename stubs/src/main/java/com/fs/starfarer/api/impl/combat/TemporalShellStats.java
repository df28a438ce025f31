/* Stand-in for the game's TemporalShellStats: the constants the mod reads. */
package com.fs.starfarer.api.impl.combat;

import java.awt.Color;

public class TemporalShellStats extends BaseShipSystemScript {
    public static final Color JITTER_UNDER_COLOR = new Color(90, 165, 255, 155);
}
