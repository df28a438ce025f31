/* Stand-in for the game's PhaseCloakStats: the constants the mod reads. */
package com.fs.starfarer.api.impl.combat;

import java.awt.Color;

public class PhaseCloakStats extends BaseShipSystemScript {
    public static final float SHIP_ALPHA_MULT = 0.25f;
    public static final Color JITTER_COLOR = new Color(255, 175, 255, 255);
}
