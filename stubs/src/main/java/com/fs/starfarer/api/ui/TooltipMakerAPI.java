/* Stand-in for the game's TooltipMakerAPI: only the members the mod calls. */
package com.fs.starfarer.api.ui;

public interface TooltipMakerAPI {
}
