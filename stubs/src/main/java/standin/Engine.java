/* Stand-in game: the battle, CombatEngineAPI: ships, projectiles, missiles, beams, arcs, plugins and listeners; one frame is advance(amount). */
package standin;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.BeamEffectPlugin;
import com.fs.starfarer.api.combat.CollisionGridAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.CombatFleetManagerAPI;
import com.fs.starfarer.api.combat.CombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.EmpArcEntityAPI;
import com.fs.starfarer.api.combat.EveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.HullModEffect;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import com.fs.starfarer.api.combat.listeners.CombatListenerManagerAPI;
import com.fs.starfarer.api.combat.listeners.DamageDealtModifier;
import com.fs.starfarer.api.combat.listeners.DamageListener;
import com.fs.starfarer.api.combat.listeners.DamageTakenModifier;
import com.fs.starfarer.api.combat.listeners.HullDamageAboutToBeTakenListener;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import com.fs.starfarer.api.mission.FleetSide;

import java.awt.Color;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.json.JSONObject;
import org.lwjgl.input.Keyboard;
import org.lwjgl.util.vector.Vector2f;

public class Engine implements CombatEngineAPI, CombatListenerManagerAPI {
    public final HullMods hullMods;
    private final List<Ship> ships = new ArrayList<>();
    private final List<DamagingProjectileAPI> projectiles = new ArrayList<>();
    private final List<Beam> beams = new ArrayList<>();
    private final List<EmpArc> arcs = new ArrayList<>();
    private final List<EveryFrameCombatPlugin> plugins = new ArrayList<>();
    private final Map<CombatLayeredRenderingPlugin, CombatEntity> layered = new LinkedHashMap<>();
    private final List<Object> listeners = new ArrayList<>();
    private final Map<String, Object> customData = new HashMap<>();
    private final FleetManager[] sides = {new FleetManager(this, 0), new FleetManager(this, 1)};
    /**
     * The advance method never reads this multiplier, so changing it neither slows nor speeds the
     * battle here, unlike the game, where it scales the flow of combat time.
     */
    private final MutableStat timeMult = new MutableStat(1f);
    /** Weapon specs by id; an id not registered gives a plain energy gun. */
    public final Map<String, WeaponSpec> weaponSpecs = new HashMap<>();
    /** Makes the ship system of an id, or null for none. */
    public Function<String, ShipSystem> systems = id -> null;
    /** Status lines maintained for the player's ship in the last frame, by key. */
    public final Map<Object, String> status = new LinkedHashMap<>();
    /** Counts of what was only drawn (particles, texts, explosions), by kind. */
    public final Map<String, Integer> visuals = new HashMap<>();
    private float elapsed, lastFrame;
    /** Frames run; a command blocked in one holds through the next. */
    int frame;
    private ShipAPI playerShip;
    /** What was played; the keys pressed for the next frame, handed to the every-frame plugins. */
    public final Sounds sounds = new Sounds();
    public final List<InputEventAPI> input = new ArrayList<>();

    /** The mod's renderers that look up their shader uniforms when the first is built; no GL here, so those are taken as done. */
    private static final String[] SHADER_USERS = {"data.scripts.weapons.Silent_FinalNightCannonOnFireEffect$Renderer",
            "data.scripts.weapons.Silent_LongNightSpinalGunExplosionEffect$Renderer", "data.scripts.util.visual.SilentGeneralLightWingRenderer"};

    /** Once, when the first battle is made: the look-ups of SHADER_USERS count as made, as with no program they would give nothing. */
    static {
        for (String renderer : SHADER_USERS) {
            try {
                Field init = Class.forName(renderer).getDeclaredField("init");
                init.setAccessible(true);
                init.setBoolean(null, true);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A battle on the mod in that folder: its hull mod data and its combat plugins (settings.json). */
    public Engine(Path modRoot) {
        Global.setCombatEngine(this);
        Global.setSoundPlayer(sounds);
        hullMods = new HullMods(modRoot);
        weaponSpecs.putAll(WeaponSpec.load(modRoot));
        Path settings = modRoot.resolve("data/config/settings.json");
        systems = ShipSystem.registry(modRoot);
        if (!Files.exists(settings)) return;
        try {
            JSONObject json = new JSONObject(Files.readString(settings));
            JSONObject list = json.optJSONObject("plugins");
            if (list == null) return;
            for (String key : list.keySet()) {
                Object p = Class.forName(list.getString(key)).getDeclaredConstructor().newInstance();
                if (p instanceof EveryFrameCombatPlugin plugin) addPlugin(plugin);
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    // ---- the battle's ships ----

    /** Makes a ship of the variant for a side, applying its hull mods as the game does, and adds it to the battle. */
    public Ship spawnShip(Variant variant, int owner, Vector2f location, float facing) {
        return enter(makeShip(variant, owner, location, facing));
    }

    /** A ship of the variant with its hull mods applied up to its creation, not yet in the battle (a fleet's reserves). */
    public Ship makeShip(Variant variant, int owner, Vector2f location, float facing) {
        Ship ship = new Ship(variant, owner);
        ship.setEngine(this);
        ship.getLocation().set(location);
        ship.setFacing(facing);
        Map<String, HullModEffect> mods = new LinkedHashMap<>();
        for (String id : new ArrayList<>(variant.getHullMods())) {
            HullModEffect mod = hullMods.get(id);
            if (mod == null) continue;
            if (mod.isApplicableToShip(ship)) mods.put(id, mod);
            else ship.notApplicable.add(id);
        }
        for (Map.Entry<String, HullModEffect> e : mods.entrySet())
            e.getValue().applyEffectsBeforeShipCreation(ship.getHullSize(), ship.getMutableStats(), e.getKey());
        ship.hullMods.putAll(mods);
        if (variant.getHullSpec().systemId != null) ship.setSystem(systems.apply(variant.getHullSpec().systemId));
        int n = 0;
        for (Map.Entry<String, String> w : variant.weapons.entrySet()) {
            Slot slot = new Slot(w.getKey(), new Vector2f(ship.getCollisionRadius() * 0.5f, (n++ % 3 - 1) * 10f), 0f);
            ship.addWeapon(weaponSpec(w.getValue()), slot);
        }
        for (Map.Entry<String, HullModEffect> e : mods.entrySet()) e.getValue().applyEffectsAfterShipCreation(ship, e.getKey());
        return ship;
    }

    /** The ship enters the battle: in play for its side, then its hull mods' applyEffectsAfterShipAddedToCombatEngine. */
    public Ship enter(Ship ship) {
        int owner = ship.getOwner();
        ships.add(ship);
        sides[owner == 0 ? 0 : 1].deployed.add(ship);
        if (playerShip == null && owner == 0) playerShip = ship;
        ship.attachSystems();
        for (Map.Entry<String, HullModEffect> e : new ArrayList<>(ship.hullMods.entrySet())) e.getValue().applyEffectsAfterShipAddedToCombatEngine(ship, e.getKey());
        return ship;
    }

    public WeaponSpec weaponSpec(String id) {
        return weaponSpecs.computeIfAbsent(id, WeaponSpec::new);
    }

    public List<ShipAPI> getShips() {
        return new ArrayList<>(ships);
    }

    public ShipAPI getPlayerShip() {
        return playerShip;
    }

    public CombatFleetManagerAPI getFleetManager(FleetSide side) {
        return sides[side == FleetSide.PLAYER ? 0 : 1];
    }

    public CombatFleetManagerAPI getFleetManager(int owner) {
        return sides[owner == 0 ? 0 : 1];
    }

    /** The nearest living enemy of a ship within range of a point. */
    public ShipAPI nearestEnemy(ShipAPI of, Vector2f from, float range) {
        ShipAPI best = null;
        float bestDist = Float.MAX_VALUE;
        for (Ship s : ships) {
            if (!s.isAlive() || s.getOwner() == of.getOwner() || s.isPhased()) continue;
            float d = Vector2f.sub(s.getLocation(), from, null).length() - s.getCollisionRadius();
            if (d <= range && d < bestDist) {
                best = s;
                bestDist = d;
            }
        }
        return best;
    }

    // ---- one frame ----

    /**
     * One frame (its status lines start empty): every-frame plugins; the system key (F) gives the player's ship
     * USE_SYSTEM; each ship's hull mods, system, weapons and advanceable listeners; projectiles fly and hit; beams hit;
     * rendering plugins advance; what has expired is removed.
     */
    public void advance(float amount) {
        lastFrame = amount;
        elapsed += amount;
        frame++;
        status.clear();
        List<InputEventAPI> events = new ArrayList<>(input);
        input.clear();
        for (EveryFrameCombatPlugin p : new ArrayList<>(plugins)) p.advance(amount, events);
        for (InputEventAPI e : events)
            if (playerShip != null && e.isKeyDownEvent() && e.getEventValue() == Keyboard.KEY_F) playerShip.giveCommand(ShipCommand.USE_SYSTEM, null, 0);
        for (Ship s : new ArrayList<>(ships)) s.advance(amount);
        for (DamagingProjectileAPI p : new ArrayList<>(projectiles)) advanceProjectile((Projectile) p, amount);
        for (Beam b : new ArrayList<>(beams)) advanceBeam(b, amount);
        for (Map.Entry<CombatLayeredRenderingPlugin, CombatEntity> e : new ArrayList<>(layered.entrySet())) {
            e.getKey().advance(amount);
        }
        for (EmpArc a : arcs) a.age += amount;
        layered.entrySet().removeIf(e -> {
            if (!e.getKey().isExpired()) return false;
            e.getKey().cleanup();
            return true;
        });
        arcs.removeIf(a -> a.age > EmpArc.DURATION);
        projectiles.removeIf(CombatEntityAPI::isExpired);
        beams.removeIf(b -> !b.getWeapon().isFiring() || ((Weapon) b.getWeapon()).beam != b);
    }

    /** A key pressed down, heard by the next frame's plugins. */
    public void pressKey(int key) {
        input.add(new InputEventAPI() {
            public boolean isKeyDownEvent() {
                return true;
            }

            public int getEventValue() {
                return key;
            }
        });
    }

    /** Runs the battle for that many seconds in frames of 1/60 s. */
    public void run(float seconds) {
        for (float t = 0f; t < seconds; t += 1f / 60f) advance(1f / 60f);
    }

    private void advanceProjectile(Projectile p, float amount) {
        p.move(amount);
        if (p instanceof Missile m && m.getVelocity().lengthSquared() > 0f) {
            Vector2f dir = new Vector2f(m.getVelocity());
            dir.normalise();
            m.getVelocity().translate(dir.x * m.acceleration * amount, dir.y * m.acceleration * amount);
        }
        p.flightTime += amount;
        if (p.flightTime > p.maxFlightTime) {
            p.setExpired();
            return;
        }
        if (p instanceof Missile m && m.fuse(this)) return;
        for (Ship s : ships) {
            if (!s.isAlive() || s.getOwner() == p.getOwner() || s.isPhased()) continue;
            if (Vector2f.sub(s.getLocation(), p.getLocation(), null).length() > s.getCollisionRadius()) continue;
            boolean shieldHit = shieldHit(s, p.getLocation(), false);
            ApplyDamageResultAPI result = hit(s, new Vector2f(p.getLocation()), p.damage, p.damageType, p.emp,
                    false, false, p, false);
            p.hit();
            if (p.onHit instanceof OnHitEffectPlugin h) h.onHit(p, s, new Vector2f(p.getLocation()), shieldHit, result, this);
            return;
        }
    }

    /** A firing beam: from its weapon to its target, damage per second, its beam effect. */
    void fireBeam(Weapon weapon, ShipAPI target) {
        if (weapon.beam == null) {
            weapon.beam = new Beam(weapon);
            beams.add(weapon.beam);
        }
        weapon.beam.target = target;
    }

    private void advanceBeam(Beam b, float amount) {
        Weapon w = (Weapon) b.getWeapon();
        if (w.beam != b) return;
        b.from.set(w.getLocation());
        if (b.target != null) b.to.set(b.target.getLocation());
        WeaponSpec spec = w.getSpec();
        w.getShip().getFluxTracker().increaseFlux(spec.fluxPerShot * amount, false);
        if (b.target instanceof ShipAPI s && s.isAlive())
            hit(s, new Vector2f(b.to), spec.damage, spec.damageType, spec.emp * amount, false, true, b, true);
        if (w.beamEffect instanceof BeamEffectPlugin p) p.advance(amount, this, b);
    }

    /** Fires a weapon's projectile or missile and calls its on-fire effect. */
    void fireProjectile(Weapon weapon, Vector2f from, float angle) {
        CombatEntityAPI p = spawnProjectile(weapon.getShip(), weapon, weapon.getId(), from, angle, weapon.getShip().getVelocity());
        if (weapon.getSpec().onFire instanceof OnFireEffectPlugin f) f.onFire((DamagingProjectileAPI) p, weapon, this);
    }

    public CombatEntityAPI spawnProjectile(ShipAPI ship, WeaponAPI weapon, String weaponId, Vector2f point, float angle, Vector2f shipVelocity) {
        WeaponSpec spec = weaponSpec(weaponId);
        float range = weapon != null ? weapon.getRange() : spec.range;
        float flight = spec.speed <= 0f ? 1f : range / spec.speed;
        Projectile p = spec.kind == WeaponSpec.Kind.MISSILE
                ? new Missile(ship, weapon, spec.damage, spec.damageType, spec.emp, flight)
                : new Projectile(ship, weapon, spec.damage, spec.damageType, spec.emp, flight);
        p.getLocation().set(point);
        p.setFacing(angle);
        double a = Math.toRadians(angle);
        p.getVelocity().set((float) Math.cos(a) * spec.speed, (float) Math.sin(a) * spec.speed);
        if (shipVelocity != null) p.getVelocity().translate(shipVelocity.x, shipVelocity.y);
        p.onHit = spec.onHit;
        projectiles.add(p);
        return p;
    }

    public List<DamagingProjectileAPI> getProjectiles() {
        return new ArrayList<>(projectiles);
    }

    public List<MissileAPI> getMissiles() {
        List<MissileAPI> result = new ArrayList<>();
        for (DamagingProjectileAPI p : projectiles) if (p instanceof MissileAPI m) result.add(m);
        return result;
    }

    public void removeEntity(CombatEntityAPI entity) {
        if (entity instanceof Ship s) {
            ships.remove(s);
            for (FleetManager m : sides) m.deployed.remove(s);
        }
        if (entity instanceof DamagingProjectileAPI p) {
            projectiles.remove(p);
            if (p instanceof Projectile pr) pr.setExpired();
        }
    }

    // ---- damage ----

    private static ShipAPI sourceShip(Object source) {
        if (source instanceof ShipAPI s) return s;
        if (source instanceof DamagingProjectileAPI p) return p.getSource();
        if (source instanceof BeamAPI b) return b.getSource();
        return null;
    }

    private static boolean shieldHit(Ship ship, Vector2f point, boolean bypassShields) {
        return !bypassShields && ship.getShield() instanceof Shield sh && sh.isOn() && sh.isWithinArc(point);
    }

    private static StatBonus sizeBonus(MutableShipStatsAPI stats, ShipAPI.HullSize size) {
        return switch (size) {
            case DEFAULT -> new StatBonus();
            case FIGHTER -> stats.getDamageToFighters();
            case FRIGATE -> stats.getDamageToFrigates();
            case DESTROYER -> stats.getDamageToDestroyers();
            case CRUISER -> stats.getDamageToCruisers();
            case CAPITAL_SHIP -> stats.getDamageToCapital();
        };
    }

    private static float typeTakenMult(MutableShipStatsAPI stats, DamageType type) {
        return switch (type) {
            case HIGH_EXPLOSIVE -> stats.getHighExplosiveDamageTakenMult().getModifiedValue();
            case FRAGMENTATION -> stats.getFragmentationDamageTakenMult().getModifiedValue();
            case ENERGY -> stats.getEnergyDamageTakenMult().getModifiedValue();
            default -> 1f;
        };
    }

    public void applyDamage(CombatEntityAPI target, Vector2f point, float damage, DamageType type, float emp,
                            boolean bypassShields, boolean dealsSoftFlux, Object source) {
        applyDamage(target, point, damage, type, emp, bypassShields, dealsSoftFlux, source, false);
    }

    public void applyDamage(CombatEntityAPI target, Vector2f point, float damage, DamageType type, float emp,
                            boolean bypassShields, boolean dealsSoftFlux, Object source, boolean endOfFrame) {
        // The endOfFrame flag is ignored and the damage lands at once, unlike the game, which
        // holds damage flagged for the end of the frame until then.
        hit(target, point, damage, type, emp, bypassShields, dealsSoftFlux, source, false);
    }

    /**
     * A hit: the dealer's and then the target's damage modifiers (ship and engine listeners; each change whose id a
     * modifier returns is removed after the hit, as a beam's own hits share its damage's one modifier), damage by
     * hull size and type (DPS damage, per second, by the frame's time), then shield (flux), else armour
     * around the point and the hull behind it; the dealer's ship counts it, and DamageListeners hear the result.
     */
    public ApplyDamageResultAPI hit(CombatEntityAPI target, Vector2f point, float damage, DamageType type, float emp,
                                   boolean bypassShields, boolean dealsSoftFlux, Object source, boolean dps) {
        Damage.Result result = new Damage.Result();
        if (!(target instanceof Ship ship)) {
            if (target instanceof Projectile p) {
                p.setHitpoints(p.getHitpoints() - damage);
                if (p.getHitpoints() <= 0f) p.setExpired();
            }
            return result;
        }
        if (!ship.isAlive()) return result;
        if (point == null) point = new Vector2f(ship.getLocation());
        boolean shieldHit = shieldHit(ship, point, bypassShields);
        Damage d = source instanceof Beam b && dps ? new Damage(damage, type, dps, b.modifier) : new Damage(damage, type, dps);
        ShipAPI dealer = sourceShip(source);
        List<Object> dealt = new ArrayList<>(listeners);
        if (dealer != null) dealt.addAll(0, ((Ship) dealer).getListeners(Object.class));
        List<String> modified = new ArrayList<>();
        for (Object l : dealt) if (l instanceof DamageDealtModifier m) modified.add(m.modifyDamageDealt(source, target, d, point, shieldHit));
        List<Object> taken = new ArrayList<>(ship.getListeners(Object.class));
        taken.addAll(listeners);
        for (Object l : taken) if (l instanceof DamageTakenModifier m) modified.add(m.modifyDamageTaken(source, target, d, point, shieldHit));
        float amount = d.modified() * (dps ? lastFrame : 1f);
        for (String id : modified) if (id != null) d.getModifier().unmodify(id);
        if (dealer != null) amount = sizeBonus(dealer.getMutableStats(), ship.getHullSize()).computeEffective(amount);
        amount *= typeTakenMult(ship.getMutableStats(), type);
        MutableShipStatsAPI stats = ship.getMutableStats();
        if (shieldHit) {
            result.shields = amount * stats.getShieldDamageTakenMult().getModifiedValue();
            ship.getFluxTracker().increaseFlux(result.shields * ship.getShield().getFluxPerPointOfDamage(), !dealsSoftFlux);
        } else {
            ArmorGrid armor = (ArmorGrid) ship.getArmorGrid();
            int[] cell = armor.cellAt(point);
            float armorDamage = amount * type.getArmorMult() * stats.getArmorDamageTakenMult().getModifiedValue();
            float absorbed = Math.min(armor.armorAround(cell), armorDamage);
            armor.damageAround(cell, absorbed);
            float passed = armorDamage <= 0f ? 1f : 1f - absorbed / armorDamage;
            float hull = amount * passed * stats.getHullDamageTakenMult().getModifiedValue();
            boolean cancelled = false;
            if (hull > 0f) {
                List<Object> about = new ArrayList<>(ship.getListeners(Object.class));
                about.addAll(listeners);
                for (Object l : about)
                    if (l instanceof HullDamageAboutToBeTakenListener h && h.notifyAboutToTakeHullDamage(source, ship, point, hull)) cancelled = true;
            }
            result.armor = absorbed;
            if (!cancelled) {
                result.hull = Math.min(hull, ship.getHitpoints());
                ship.setHitpoints(ship.getHitpoints() - hull);
            }
            ship.empTaken += emp;
            if (ship.getHitpoints() <= 0f) kill(ship);
        }
        if (dealer instanceof Ship s) s.damageDealt += result.shields + result.armor + result.hull;
        List<Object> report = new ArrayList<>(ship.getListeners(Object.class));
        report.addAll(listeners);
        for (Object l : report) if (l instanceof DamageListener dl) dl.reportDamageApplied(source, target, result);
        return result;
    }

    private void kill(Ship ship) {
        ship.die();
        for (FleetManager m : sides) m.deployed.remove(ship);
    }

    public EmpArcEntityAPI spawnEmpArc(ShipAPI damageSource, Vector2f point, CombatEntityAPI pointAnchor, CombatEntityAPI empTargetEntity,
                                       DamageType damageType, float damAmount, float empDamAmount, float maxRange,
                                       String impactSoundId, float thickness, Color fringe, Color core) {
        // The impact sound id, thickness and colours are ignored here, so no sound plays and
        // nothing is drawn, unlike the game, which plays the impact sound and renders the arc.
        return arc(damageSource, point, empTargetEntity, damageType, damAmount, empDamAmount, false);
    }

    public EmpArcEntityAPI spawnEmpArc(ShipAPI damageSource, Vector2f point, CombatEntityAPI pointAnchor, CombatEntityAPI empTargetEntity,
                                       DamageType damageType, float damAmount, float empDamAmount, float maxRange,
                                       String impactSoundId, float thickness, Color fringe, Color core, EmpArcEntityAPI.EmpArcParams params) {
        return arc(damageSource, point, empTargetEntity, damageType, damAmount, empDamAmount, false);
    }

    public EmpArcEntityAPI spawnEmpArcPierceShields(ShipAPI damageSource, Vector2f point, CombatEntityAPI pointAnchor, CombatEntityAPI empTargetEntity,
                                                    DamageType damageType, float damAmount, float empDamAmount, float maxRange,
                                                    String impactSoundId, float thickness, Color fringe, Color core) {
        return arc(damageSource, point, empTargetEntity, damageType, damAmount, empDamAmount, true);
    }

    public EmpArcEntityAPI spawnEmpArcPierceShields(ShipAPI damageSource, Vector2f point, CombatEntityAPI pointAnchor, CombatEntityAPI empTargetEntity,
                                                    DamageType damageType, float damAmount, float empDamAmount, float maxRange,
                                                    String impactSoundId, float thickness, Color fringe, Color core, EmpArcEntityAPI.EmpArcParams params) {
        return arc(damageSource, point, empTargetEntity, damageType, damAmount, empDamAmount, true);
    }

    /** An arc from a point to an entity that deals its damage and EMP where it meets the entity's bounds, on the side it comes from. */
    private EmpArc arc(ShipAPI source, Vector2f from, CombatEntityAPI target, DamageType type, float damage, float emp, boolean pierce) {
        Vector2f to = target == null ? new Vector2f(from) : new Vector2f(target.getLocation());
        Vector2f back = Vector2f.sub(from, to, null);
        float edge = target == null ? 0f : Math.min(back.length(), target.getCollisionRadius());
        if (edge > 0f) {
            back.scale(edge / back.length());
            to.translate(back.x, back.y);
        }
        EmpArc arc = new EmpArc(from, to, target);
        if (source != null) arc.setOwner(source.getOwner());
        arcs.add(arc);
        if (target != null) applyDamage(target, to, damage, type, emp, pierce, false, source);
        return arc;
    }

    public EmpArcEntityAPI spawnEmpArcVisual(Vector2f from, CombatEntityAPI fromAnchor, Vector2f to, CombatEntityAPI toAnchor,
                                             float thickness, Color fringe, Color core) {
        EmpArc arc = new EmpArc(from, to, toAnchor);
        arcs.add(arc);
        return arc;
    }

    public EmpArcEntityAPI spawnEmpArcVisual(Vector2f from, CombatEntityAPI fromAnchor, Vector2f to, CombatEntityAPI toAnchor,
                                             float thickness, Color fringe, Color core, EmpArcEntityAPI.EmpArcParams params) {
        return spawnEmpArcVisual(from, fromAnchor, to, toAnchor, thickness, fringe, core);
    }

    public List<EmpArc> getArcs() {
        return arcs;
    }

    /**
     * An explosion: full damage within the core radius, falling to the minimum at the edge, to every ship
     * in the radius but the source's side (PROJECTILE_NO_FF) or, unless allowed, the source itself.
     */
    public DamagingProjectileAPI spawnDamagingExplosion(DamagingExplosionSpec spec, ShipAPI source, Vector2f location, boolean canDamageSource) {
        Projectile explosion = new Projectile(source, null, spec.maxDamage, spec.damageType, 0f, spec.duration);
        explosion.getLocation().set(location);
        explosion.setCollisionRadius(spec.radius);
        for (Ship s : new ArrayList<>(ships)) {
            if (!s.isAlive()) continue;
            if (s == source ? !canDamageSource : source != null && s.getOwner() == source.getOwner()) continue;
            float d = Vector2f.sub(s.getLocation(), location, null).length() - s.getCollisionRadius();
            if (d > spec.radius) continue;
            float f = d <= spec.coreRadius || spec.radius <= spec.coreRadius ? 1f : 1f - (d - spec.coreRadius) / (spec.radius - spec.coreRadius);
            float damage = spec.minDamage + (spec.maxDamage - spec.minDamage) * f;
            applyDamage(s, new Vector2f(location), damage, spec.damageType, 0f, false, false, explosion);
        }
        projectiles.add(explosion);
        explosion.setExpired();
        return explosion;
    }

    // ---- plugins and listeners ----

    public void addPlugin(EveryFrameCombatPlugin plugin) {
        plugins.add(plugin);
        plugin.init(this);
    }

    public void removePlugin(EveryFrameCombatPlugin plugin) {
        plugins.remove(plugin);
    }

    public List<EveryFrameCombatPlugin> getPlugins() {
        return plugins;
    }

    /**
     * Adds a rendering plugin, advanced every frame. Its init, which sets up its drawing, waits like
     * render for a GL context, which the stand-in never has.
     */
    public CombatEntityAPI addLayeredRenderingPlugin(CombatLayeredRenderingPlugin plugin) {
        CombatEntity entity = new CombatEntity();
        layered.put(plugin, entity);
        return entity;
    }

    public List<CombatLayeredRenderingPlugin> getLayeredPlugins() {
        return new ArrayList<>(layered.keySet());
    }

    public CombatListenerManagerAPI getListenerManager() {
        return this;
    }

    public void addListener(Object listener) {
        listeners.add(listener);
    }

    public void removeListener(Object listener) {
        listeners.remove(listener);
    }

    public List<Object> getListeners() {
        return listeners;
    }

    // ---- the rest of the engine ----

    /** Nothing pauses a stand-in battle. */
    public boolean isPaused() {
        return false;
    }

    public float getElapsedInLastFrame() {
        return lastFrame;
    }

    public float getTotalElapsedTime(boolean includePaused) {
        return elapsed;
    }

    public Map<String, Object> getCustomData() {
        return customData;
    }

    public void maintainStatusForPlayerShip(Object key, String spriteName, String title, String data, boolean isDebuff) {
        // The sprite and debuff flag are dropped and nothing is drawn; the game shows this line on
        // the player's HUD for the frame.
        status.put(key, title + ": " + data);
    }

    private CollisionGridAPI grid(boolean withShips, boolean withMissiles, boolean withAll) {
        return (loc, w, h) -> {
            List<Object> found = new ArrayList<>();
            List<CombatEntityAPI> all = new ArrayList<>();
            if (withShips || withAll) all.addAll(ships);
            if (withMissiles) all.addAll(getMissiles());
            if (withAll) all.addAll(projectiles);
            for (CombatEntityAPI e : all) {
                if (Math.abs(e.getLocation().x - loc.x) <= w / 2f + e.getCollisionRadius()
                        && Math.abs(e.getLocation().y - loc.y) <= h / 2f + e.getCollisionRadius()) found.add(e);
            }
            Iterator<Object> it = found.iterator();
            return it;
        };
    }

    public CollisionGridAPI getAllObjectGrid() {
        return grid(false, false, true);
    }

    public CollisionGridAPI getAiGridShips() {
        return grid(true, false, false);
    }

    public CollisionGridAPI getShipGrid() {
        return grid(true, false, false);
    }

    public CollisionGridAPI getAiGridMissiles() {
        return grid(false, true, false);
    }

    public MutableStat getTimeMult() {
        return timeMult;
    }

    public boolean isInPlay(CombatEntityAPI entity) {
        return isInPlay((Object) entity);
    }

    public boolean isEntityInPlay(CombatEntityAPI entity) {
        return isInPlay((Object) entity);
    }

    public boolean isInPlay(Object object) {
        return ships.contains(object) || projectiles.contains(object) || arcs.contains(object)
                || layered.containsValue(object) || layered.containsKey(object);
    }

    private void visual(String kind) {
        visuals.merge(kind, 1, Integer::sum);
    }

    public void addFloatingDamageText(Vector2f loc, float damage, Color color, CombatEntityAPI attachedTo, CombatEntityAPI source) {
        // Here, and in the particle and explosion calls below, the call only adds to the count in
        // visuals, while the game draws the effect on screen.
        visual("floatingText");
    }

    public void addSmoothParticle(Vector2f loc, Vector2f vel, float size, float brightness, float duration, Color color) {
        visual("particle");
    }

    public void addHitParticle(Vector2f loc, Vector2f vel, float size, float brightness, float duration, Color color) {
        visual("particle");
    }

    public void addNebulaParticle(Vector2f loc, Vector2f vel, float size, float endSizeMult, float rampUpFraction,
                                  float fullBrightnessFraction, float totalDuration, Color color) {
        visual("nebula");
    }

    public void spawnExplosion(Vector2f loc, Vector2f vel, Color color, float size, float duration) {
        visual("explosion");
    }
}
