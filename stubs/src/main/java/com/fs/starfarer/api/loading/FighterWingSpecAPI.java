/* Stand-in for the game's FighterWingSpecAPI: only the members the mod calls. */
package com.fs.starfarer.api.loading;

public interface FighterWingSpecAPI {
    String getWingName();
}
