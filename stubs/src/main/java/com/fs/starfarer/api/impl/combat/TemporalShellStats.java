/* Stand-in for the game's TemporalShellStats: only the members the mod calls. */
package com.fs.starfarer.api.impl.combat;

public class TemporalShellStats extends BaseShipSystemScript {
}
