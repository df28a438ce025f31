/* Stand-in for the game's Alignment: only the members the mod calls. */
package com.fs.starfarer.api.ui;

public enum Alignment {
    MID
}
