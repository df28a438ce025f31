/* Stand-in for the game's FaderUtil: only the members the mod calls. */
package com.fs.starfarer.api.util;

public class FaderUtil {
}
