/* Stand-in for the game's DamagingExplosionSpec: only the members the mod calls. */
package com.fs.starfarer.api.loading;

public class DamagingExplosionSpec {
}
