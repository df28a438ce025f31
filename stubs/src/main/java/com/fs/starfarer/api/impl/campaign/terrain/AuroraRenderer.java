/* Stand-in for the game's AuroraRenderer: only the members the mod calls. */
package com.fs.starfarer.api.impl.campaign.terrain;

public class AuroraRenderer {
}
