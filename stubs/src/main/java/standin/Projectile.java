/* Stand-in game: a DamagingProjectileAPI: flies straight from its weapon, hits the first enemy it reaches and fades at the end of its range. */
package standin;

import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.ProjectileSpecAPI;

public class Projectile extends CombatEntity implements DamagingProjectileAPI {
    protected final ShipAPI source;
    protected final WeaponAPI weapon;
    public float damage, emp, flightTime, maxFlightTime;
    public DamageType damageType;
    public Object onHit;
    private boolean didDamage;

    public Projectile(ShipAPI source, WeaponAPI weapon, float damage, DamageType damageType, float emp, float maxFlightTime) {
        this.source = source;
        this.weapon = weapon;
        this.damage = damage;
        this.damageType = damageType;
        this.emp = emp;
        this.maxFlightTime = maxFlightTime;
        this.maxHitpoints = this.hitpoints = 100f;
        if (source != null) owner = source.getOwner();
    }

    public ShipAPI getSource() {
        return source;
    }

    public WeaponAPI getWeapon() {
        return weapon;
    }

    public ProjectileSpecAPI getProjectileSpec() {
        return weapon != null && weapon.getSpec().getProjectileSpec() instanceof ProjectileSpecAPI p ? p : null;
    }

    public float getDamageAmount() {
        return damage;
    }

    public boolean isFading() {
        return flightTime > maxFlightTime;
    }

    public boolean didDamage() {
        return didDamage;
    }

    void hit() {
        didDamage = true;
        expired = true;
    }
}
