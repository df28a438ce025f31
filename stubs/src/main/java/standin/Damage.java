/* Stand-in game: a hit's DamageAPI (amount, type, a modifier listeners change) and its ApplyDamageResultAPI. */
package standin;

import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;

public class Damage implements DamageAPI {
    private final float damage;
    private final DamageType type;
    private final boolean dps;
    private final MutableStat modifier;

    public Damage(float damage, DamageType type, boolean dps) {
        this(damage, type, dps, new MutableStat(1f));
    }

    Damage(float damage, DamageType type, boolean dps, MutableStat modifier) {
        this.damage = damage;
        this.type = type;
        this.dps = dps;
        this.modifier = modifier;
    }

    public MutableStat getModifier() {
        return modifier;
    }

    public DamageType getType() {
        return type;
    }

    public float getDamage() {
        return damage;
    }

    public boolean isDps() {
        return dps;
    }

    /** The damage through its modifier. */
    public float modified() {
        return damage * modifier.getModifiedValue();
    }

    /** What a hit did to shields (as damage), armour and hull. */
    public static class Result implements ApplyDamageResultAPI {
        public float hull, armor, shields;

        public float getDamageToHull() {
            return hull;
        }

        public float getTotalDamageToArmor() {
            return armor;
        }

        public float getDamageToShields() {
            return shields;
        }
    }
}
