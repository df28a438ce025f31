/* Stand-in for the game's PhaseCloakStats: only the members the mod calls. */
package com.fs.starfarer.api.impl.combat;

public class PhaseCloakStats extends BaseShipSystemScript {
}
