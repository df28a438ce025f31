/* Stand-in for the game's IntervalUtil: only the members the mod calls. */
package com.fs.starfarer.api.util;

public class IntervalUtil {
}
