/* Stand-in for the game's NegativeExplosionVisual: only the members the mod calls. */
package com.fs.starfarer.api.impl.combat;

public class NegativeExplosionVisual {
}
