/* Stand-in for the game's ShipwideAIFlags: the mod only passes it on. */
package com.fs.starfarer.api.combat;

public class ShipwideAIFlags {
}
