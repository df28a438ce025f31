/* Stand-in game: a MissileAPI: a projectile that accelerates and fizzles at the end of its flight time. */
package standin;

import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.MissileSpecAPI;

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
}
