/*
 * Spawns a bonus energy explosion where a tagged spinal-gun projectile hits. Untagged shots do
 * nothing here. The damage is the value the on-fire plugin stored under its key, and it is used
 * for both the maximum and minimum. With the full radius and the core radius both 100, that damage
 * is uniform across the blast.
 */
package data.scripts.watcher.weapons;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class Silent_SingularitySpinalGunOnHit implements OnHitEffectPlugin {
    private final static float RADIUS = 100f;
    private final static float DURATION = 0.5f;


    @Override
    public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine) {
        // The cast requires the stored value to be a Float, which the 100f written by the on-fire
        // plugin satisfies.
        Float damage = (Float) (projectile.getCustomData().get(Silent_SingularitySpinalGunOnFire.WRATH_SIGNATURE_KEY));

        if (damage == null) return;
        // The arguments are 0.5 seconds of duration, radius 100 for both the full and the core
        // radius, and equal maximum and minimum damage. They use non-friendly-fire collision
        // classes and zero particle sizes, duration and count.
        DamagingExplosionSpec spec = new DamagingExplosionSpec(
                DURATION,
                RADIUS,
                RADIUS,
                damage,
                damage,
                CollisionClass.PROJECTILE_NO_FF,
                CollisionClass.PROJECTILE_NO_FF,
                0f,
                0f,
                0f,
                0,
                Color.YELLOW,
                Color.WHITE
        );
        spec.setDamageType(DamageType.ENERGY);
        spec.setDetailedExplosionFlashRadius(RADIUS);
        spec.setDetailedExplosionFlashColorCore(Color.ORANGE);
        spec.setDetailedExplosionFlashColorFringe(Color.WHITE);
        // The explosion is centred on the hit point and attributed to the projectile's source
        // ship.
        engine.spawnDamagingExplosion(spec, projectile.getSource(), point, true);
    }
}
