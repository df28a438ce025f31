/* Stand-in for the game's Pair: only the members the mod calls. */
package com.fs.starfarer.api.util;

public class Pair {
}
