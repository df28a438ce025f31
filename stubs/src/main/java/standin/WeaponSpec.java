/*
 * Stand-in game: a weapon's WeaponSpecAPI: kind, damage, range, refire, flux, speed, ammo and effect plugins, as the
 * mod's data (data/weapons/weapons.csv: id,kind,ammo,burst,onHit,onFire,everyFrame,beam,onExplosion) or a run gives them.
 */
package standin;

import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.loading.DerivedWeaponStatsAPI;
import com.fs.starfarer.api.loading.MissileSpecAPI;
import com.fs.starfarer.api.loading.ProjectileSpecAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;

import java.awt.Color;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WeaponSpec implements WeaponSpecAPI {
    public enum Kind { PROJECTILE, MISSILE, BEAM }

    public final String id;
    public Kind kind = Kind.PROJECTILE;
    public WeaponType type = WeaponType.ENERGY;
    public DamageType damageType = DamageType.ENERGY;
    public float damage = 100f, emp, range = 700f, refire = 1f, fluxPerShot = 100f, speed = 800f;
    /** Seconds a beam fires once charged (0: as long as it has a target); charge-up before a shot, charge-down after. */
    public float burstDuration, beamChargeup, beamChargedown;
    /** A missile with an on-explosion effect detonates within this of an enemy's hull. */
    public float fuseRange = 100f;
    /** Ammo; below 0 for none. */
    public int maxAmmo = -1;
    /**
     * Effect plugins (on-fire, on-hit, a proximity fuse's on-explosion), shared by the spec's weapons; every-frame and beam
     * effects are a plugin or its class, of which each weapon makes its own.
     */
    public Object everyFrame, onFire, onHit, beamEffect, onExplosion;
    public Object projectileSpec;

    public WeaponSpec(String id) {
        this.id = id;
    }

    public WeaponType getType() {
        return type;
    }

    /** A projectile's or a missile's spec; a beam has none. */
    public Object getProjectileSpec() {
        if (projectileSpec == null && kind != Kind.BEAM) projectileSpec = kind == Kind.MISSILE ? new MissileShot() : new Shot();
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

    /** The specs the mod's data registers, by id, with their effect plugins. */
    public static Map<String, WeaponSpec> load(Path modRoot) {
        Map<String, WeaponSpec> specs = new LinkedHashMap<>();
        Path csv = modRoot.resolve("data/weapons/weapons.csv");
        if (!Files.exists(csv)) return specs;
        try {
            List<String> lines = Files.readAllLines(csv);
            for (String line : lines.subList(1, lines.size())) {
                String[] f = line.split(",", -1);
                if (f.length < 9 || f[0].isBlank()) continue;
                WeaponSpec spec = new WeaponSpec(f[0].trim());
                spec.kind = Kind.valueOf(f[1].trim().toUpperCase(Locale.ROOT));
                if (spec.kind == Kind.MISSILE) spec.type = WeaponType.MISSILE;
                if (!f[2].isBlank()) spec.maxAmmo = Integer.parseInt(f[2].trim());
                if (!f[3].isBlank()) spec.burstDuration = Float.parseFloat(f[3].trim());
                spec.onHit = plugin(f[4], true);
                spec.onFire = plugin(f[5], true);
                spec.everyFrame = plugin(f[6], false);
                spec.beamEffect = plugin(f[7], false);
                spec.onExplosion = plugin(f[8], true);
                specs.put(spec.id, spec);
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return specs;
    }

    private static Object plugin(String name, boolean make) throws ReflectiveOperationException {
        if (name.isBlank()) return null;
        Class<?> c = Class.forName(name.trim());
        return make ? c.getDeclaredConstructor().newInstance() : c;
    }

    /** A weapon's own every-frame or beam plugin: a new one of a class, else the plugin given. */
    static Object make(Object plugin) {
        try {
            return plugin instanceof Class<?> c ? c.getDeclaredConstructor().newInstance() : plugin;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** A projectile's spec: width, fade and the colours its shots are drawn in. */
    public class Shot implements ProjectileSpecAPI {
        public float width = 10f, fadeTime = 0.5f;
        public Color glowColor, fringeColor;

        public float getWidth() {
            return width;
        }

        public float getFadeTime() {
            return fadeTime;
        }

        public void setGlowColor(Color color) {
            glowColor = color;
        }

        public void setFringeColor(Color color) {
            fringeColor = color;
        }
    }

    /** A missile's spec: its launch speed and flight time are the weapon's, its hull is named after the weapon. */
    public class MissileShot implements MissileSpecAPI {
        public float fadeTime = 0.5f;
        public final HullSpec hull = new HullSpec(id);

        public float getLaunchSpeed() {
            return speed;
        }

        public float getMaxFlightTime() {
            return speed <= 0f ? 1f : range / speed;
        }

        public float getFadeTime() {
            return fadeTime;
        }

        public ShipHullSpecAPI getHullSpec() {
            return hull;
        }
    }
}
