/* Stand-in game: a weapon's WeaponSpecAPI: kind, damage, range, refire, flux, speed, ammo and effect plugins, as the mod's data or a run gives them. */
package standin;

import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.api.loading.DerivedWeaponStatsAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;

public class WeaponSpec implements WeaponSpecAPI {
    public enum Kind { PROJECTILE, MISSILE, BEAM }

    public final String id;
    public Kind kind = Kind.PROJECTILE;
    public WeaponType type = WeaponType.ENERGY;
    public DamageType damageType = DamageType.ENERGY;
    public float damage = 100f, emp, range = 700f, refire = 1f, fluxPerShot = 100f, speed = 800f;
    public float burstDuration, beamChargeup, beamChargedown;
    /** Ammo; below 0 for none. */
    public int maxAmmo = -1;
    /** Effect plugins, made by the weapon (every-frame, on-fire, on-hit, beam). */
    public Object everyFrame, onFire, onHit, beamEffect;
    public Object projectileSpec;

    public WeaponSpec(String id) {
        this.id = id;
    }

    public WeaponType getType() {
        return type;
    }

    public Object getProjectileSpec() {
        return projectileSpec;
    }

    public float getMaxRange() {
        return range;
    }

    public float getBurstDuration() {
        return burstDuration;
    }

    public float getBeamChargeupTime() {
        return beamChargeup;
    }

    public float getBeamChargedownTime() {
        return beamChargedown;
    }

    public DerivedWeaponStatsAPI getDerivedStats() {
        return () -> refire <= 0f ? damage : damage / refire;
    }
}
