/* Stand-in for the game's Misc: only the members the mod calls. */
package com.fs.starfarer.api.util;

public class Misc {
}
