/* Stand-in for the game's Global: only the members the mod calls. */
package com.fs.starfarer.api;

public class Global {
}
