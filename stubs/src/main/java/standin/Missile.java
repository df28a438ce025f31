/*
 * Stand-in game: a MissileAPI: a projectile that accelerates and fizzles at the end of its flight time; one whose weapon
 * has an on-explosion effect carries a proximity fuse.
 */
package standin;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.ProximityExplosionEffect;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import com.fs.starfarer.api.loading.MissileSpecAPI;

import org.lwjgl.util.vector.Vector2f;

public class Missile extends Projectile implements MissileAPI {
    public float acceleration = 200f;

    public Missile(ShipAPI source, WeaponAPI weapon, float damage, DamageType damageType, float emp, float maxFlightTime) {
        super(source, weapon, damage, damageType, emp, maxFlightTime);
    }

    public MissileSpecAPI getSpec() {
        return weapon != null && weapon.getSpec().getProjectileSpec() instanceof MissileSpecAPI m ? m : null;
    }

    public float getAcceleration() {
        return acceleration;
    }

    public float getTimeSinceFizzling() {
        return Math.max(0f, flightTime - maxFlightTime);
    }

    /**
     * The proximity fuse: within the fuse range of an enemy's hull the missile is gone in an explosion of its damage
     * (half at the edge), and the on-explosion effect is called with both. False while no enemy is near, or with no fuse.
     */
    boolean fuse(Engine engine) {
        if (!(weapon instanceof Weapon w) || !(w.getSpec().onExplosion instanceof ProximityExplosionEffect effect)) return false;
        float range = w.getSpec().fuseRange;
        if (source == null || engine.nearestEnemy(source, location, range) == null) return false;
        DamagingExplosionSpec spec = new DamagingExplosionSpec(0.1f, range, range / 2f, damage, damage / 2f,
                CollisionClass.PROJECTILE_NO_FF, CollisionClass.PROJECTILE_NO_FF, 0f, 0f, 0f, 0, null, null);
        spec.setDamageType(damageType);
        DamagingProjectileAPI explosion = engine.spawnDamagingExplosion(spec, source, new Vector2f(location), false);
        engine.removeEntity(this);
        effect.onExplosion(explosion, this);
        return true;
    }
}
