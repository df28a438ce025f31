/* Stand-in for the game's SectorEntityToken: only the members the mod calls. */
package com.fs.starfarer.api.campaign;

public interface SectorEntityToken {
}
