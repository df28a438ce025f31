/* Stand-in game: a ShipAPI in the battle: hull, armour grid, flux, shield, exact bounds, system, weapons, hull mods, listeners, stats. */
package standin;

import com.fs.starfarer.api.combat.ArmorGridAPI;
import com.fs.starfarer.api.combat.BoundsAPI;
import com.fs.starfarer.api.combat.FighterWingAPI;
import com.fs.starfarer.api.combat.FluxTrackerAPI;
import com.fs.starfarer.api.combat.HullModEffect;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipEngineControllerAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.combat.listeners.WeaponBaseRangeModifier;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

public class Ship extends CombatEntity implements ShipAPI {
    private static int nextId;

    private final String id = "ship_" + (++nextId);
    private final Variant variant;
    private final HullSpec spec;
    private final Stats stats;
    private final FluxTracker flux;
    private final ArmorGrid armor;
    private final Shield shield;
    private final Bounds bounds;
    private Engine engine;
    private ShipSystem system;
    private final List<WeaponAPI> weapons = new ArrayList<>();
    private final List<Object> listeners = new ArrayList<>();
    /** The hull mods applied at creation, by id, in the variant's order. */
    public final Map<String, HullModEffect> hullMods = new LinkedHashMap<>();
    /** Hull mods of the variant that said they don't apply to this ship. */
    public final List<String> notApplicable = new ArrayList<>();
    public final List<FighterWingAPI> wings = new ArrayList<>();
    public FighterWingAPI wing;
    public ShipAPI parentStation, shipTarget;
    public final List<ShipAPI> modules = new ArrayList<>();
    public FleetMemberAPI member;
    public String name;
    private boolean alive = true, phased;
    private float extraAlpha = 1f, extraAlpha2 = 1f;
    /**
     * EMP taken on the hull, damage dealt (to shields, armour and hull); commands given; blocked commands, by the frame
     * that blocked them (held for the next).
     */
    public float empTaken, damageDealt;
    public final List<ShipCommand> commands = new ArrayList<>();
    private final Map<ShipCommand, Integer> blocked = new HashMap<>();
    private final Settings.Sprite sprite;
    private final EngineController engineController = new EngineController();

    public Ship(Variant variant, int owner) {
        this.variant = variant;
        this.spec = variant.getHullSpec();
        this.owner = owner;
        this.stats = new Stats(spec);
        stats.entity = this;
        this.flux = new FluxTracker(stats);
        this.maxHitpoints = this.hitpoints = spec.hitpoints;
        this.collisionRadius = spec.collisionRadius;
        int cells = spec.hullSize.ordinal() * 2;
        this.armor = new ArmorGrid(this, spec.armorRating, cells, cells + 2);
        this.shield = spec.shieldArc > 0f ? new Shield(this, spec.shieldArc, spec.shieldEfficiency) : null;
        this.bounds = spec.bounds.isEmpty() ? null : new Bounds(spec.bounds);
        this.sprite = new Settings.Sprite(spec.spriteName);
        this.name = variant.getHullVariantId();
    }

    void setEngine(Engine engine) {
        this.engine = engine;
    }

    public Engine getEngine() {
        return engine;
    }

    /** Sets the ship system (before the ship joins the battle). */
    public void setSystem(ShipSystem system) {
        this.system = system;
    }

    void attachSystems() {
        if (system != null) system.attach(this);
    }

    public Weapon addWeapon(WeaponSpec weaponSpec, Slot slot) {
        Weapon w = new Weapon(weaponSpec, this, slot);
        weapons.add(w);
        return w;
    }

    /** One frame: hull mods, then (alive) system, weapons, flux, advanceable listeners, movement. */
    void advance(float amount) {
        for (HullModEffect mod : new ArrayList<>(hullMods.values())) mod.advanceInCombat(this, amount);
        if (!alive) return;
        float local = amount * stats.getTimeMult().getModifiedValue();
        if (system != null) system.advance(local);
        for (WeaponAPI w : new ArrayList<>(weapons)) ((Weapon) w).advance(local);
        flux.advance(local, shield != null && shield.isOn());
        for (AdvanceableListener l : getListeners(AdvanceableListener.class)) l.advance(amount);
        move(local);
    }

    void die() {
        alive = false;
        hitpoints = 0f;
    }

    /** A weapon's range through the base range modifiers, then the missile range bonus. */
    float weaponRange(WeaponAPI weapon, float base) {
        float pct = 0f, mult = 1f, flat = 0f;
        for (WeaponBaseRangeModifier m : getListeners(WeaponBaseRangeModifier.class)) {
            pct += m.getWeaponBaseRangePercentMod(this, weapon);
            mult *= m.getWeaponBaseRangeMultMod(this, weapon);
            flat += m.getWeaponBaseRangeFlatMod(this, weapon);
        }
        float range = (base + flat) * (1f + pct / 100f) * mult;
        if (weapon.getSpec().getType() == WeaponAPI.WeaponType.MISSILE) range = stats.getMissileWeaponRangeBonus().computeEffective(range);
        return range;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public HullSize getHullSize() {
        return spec.hullSize;
    }

    public ShipHullSpecAPI getHullSpec() {
        return spec;
    }

    public ShipVariantAPI getVariant() {
        return variant;
    }

    public MutableShipStatsAPI getMutableStats() {
        return stats;
    }

    public FluxTrackerAPI getFluxTracker() {
        return flux;
    }

    public float getFluxLevel() {
        return flux.getFluxLevel();
    }

    public float getCurrFlux() {
        return flux.getCurrFlux();
    }

    public float getMaxFlux() {
        return flux.getMaxFlux();
    }

    public ArmorGridAPI getArmorGrid() {
        return armor;
    }

    public BoundsAPI getExactBounds() {
        return bounds;
    }

    public ShieldAPI getShield() {
        return shield;
    }

    public float getHullLevel() {
        return maxHitpoints <= 0f ? 0f : hitpoints / maxHitpoints;
    }

    public boolean isAlive() {
        return alive;
    }

    public boolean isHulk() {
        return !alive;
    }

    public boolean isFighter() {
        return spec.hullSize == HullSize.FIGHTER;
    }

    public boolean isPhased() {
        return phased;
    }

    public void setPhased(boolean phased) {
        this.phased = phased;
    }

    public float getAlphaMult() {
        return extraAlpha * extraAlpha2;
    }

    public void setExtraAlphaMult(float mult) {
        extraAlpha = mult;
    }

    public float getExtraAlphaMult2() {
        return extraAlpha2;
    }

    public void setExtraAlphaMult2(float mult) {
        extraAlpha2 = mult;
    }

    /**
     * Jitter is not drawn in this stub and all its arguments are ignored; in the game these calls
     * draw jittering copies of the ship's sprite in the given colour.
     */
    public void setJitterUnder(Object source, Color color, float intensity, int copies, float range) {
    }

    public void setJitterUnder(Object source, Color color, float intensity, int copies, float minRange, float range) {
    }

    public void setJitter(Object source, Color color, float intensity, int copies, float range) {
    }

    public SpriteAPI getSpriteAPI() {
        return sprite;
    }

    public ShipEngineControllerAPI getEngineController() {
        return engineController;
    }

    public ShipSystemAPI getSystem() {
        return system;
    }

    /** Stand-in hulls have no phase cloak. */
    public ShipSystemAPI getPhaseCloak() {
        return null;
    }

    public void useSystem() {
        if (system != null) system.activate();
    }

    /** Commands the stand-in acts on: the system, venting and the shield; all are recorded. */
    public void giveCommand(ShipCommand command, Object param, int groupNumber) {
        if (blocked.getOrDefault(command, -2) >= engine.frame - 1) return;
        commands.add(command);
        switch (command) {
            case USE_SYSTEM -> useSystem();
            case VENT_FLUX -> flux.ventFlux();
            case TOGGLE_SHIELD_OR_PHASE_CLOAK -> {
                if (shield == null) break;
                if (shield.isOn()) shield.toggleOff();
                else shield.toggleOn();
            }
            // Movement, strafing, firing and every other command is only recorded here; in the
            // game the ship acts on each of them.
            default -> {
            }
        }
    }

    public void blockCommandForOneFrame(ShipCommand command) {
        blocked.put(command, engine.frame);
    }

    /**
     * The shield centre and radius are the ship's own location and collision radius in this stub;
     * in the game a hull's shield can sit off the ship's centre with its own radius.
     */
    public Vector2f getShieldCenterEvenIfNoShield() {
        return location;
    }

    public float getShieldRadiusEvenIfNoShield() {
        return collisionRadius;
    }

    public List<WeaponAPI> getAllWeapons() {
        return weapons;
    }

    public List<FighterWingAPI> getAllWings() {
        return wings;
    }

    public FighterWingAPI getWing() {
        return wing;
    }

    public ShipAPI getShipTarget() {
        return shipTarget;
    }

    public void setShipTarget(ShipAPI target) {
        shipTarget = target;
    }

    public ShipAPI getParentStation() {
        return parentStation;
    }

    public List<ShipAPI> getChildModulesCopy() {
        return new ArrayList<>(modules);
    }

    public void addListener(Object listener) {
        listeners.add(listener);
    }

    public void removeListener(Object listener) {
        listeners.remove(listener);
    }

    public void removeListenerOfClass(Class<?> c) {
        listeners.removeIf(c::isInstance);
    }

    public boolean hasListenerOfClass(Class<?> c) {
        return listeners.stream().anyMatch(c::isInstance);
    }

    public <T> List<T> getListeners(Class<T> c) {
        List<T> result = new ArrayList<>();
        for (Object l : listeners) if (c.isInstance(l)) result.add(c.cast(l));
        return result;
    }

    /** The hull follows nothing here: the grid is the armour. */
    public void syncWithArmorGridState() {
    }

    public String toString() {
        return name + " (" + spec.hullSize + ", side " + owner + ")";
    }

    /** The engine controller: keeps the last flame changes asked for. */
    public static class EngineController implements ShipEngineControllerAPI {
        public Color color;
        public float extendLength;

        /**
         * Only the colour is kept here, with effectLevel, maxBlend and the contrail colour
         * ignored; in the game the flame blends toward the colour by effectLevel, up to maxBlend.
         */
        public void fadeToOtherColor(Object key, Color color, Color contrailColor, float effectLevel, float maxBlend) {
            this.color = color;
        }

        /**
         * Only the length fraction is kept; width and glow fractions are ignored here, though the
         * game stretches the flame in all three.
         */
        public void extendFlame(Object key, float extendLengthFraction, float extendWidthFraction, float extendGlowFraction) {
            extendLength = extendLengthFraction;
        }
    }
}
