/* Stand-in for the game's ProximityExplosionEffect: only the members the mod overrides. */
package com.fs.starfarer.api.combat;

public interface ProximityExplosionEffect {
    void onExplosion(DamagingProjectileAPI explosion, DamagingProjectileAPI originalProjectile);
}
