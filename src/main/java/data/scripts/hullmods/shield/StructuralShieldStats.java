/*
 * Keeps one structural shield pool shared by a ship and its modules, plus the ship system script
 * that drives it. State lives in ShipAPI custom data on the root ship, found by getParentShip
 * walking parent stations, so modules and parent share one pool, cooldown, active flag, heat grid
 * and renderer. Capacity is a quarter of the summed flux capacity of the ship and its live
 * modules, adjusted by a StatBonus, and calculateDamageMult turns the fill level into a damage
 * multiplier. While the system runs, apply initialises the pool, attaches listeners and renderer,
 * marks the shield active and regenerates it each unpaused frame.
 */
package data.scripts.hullmods.shield;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class StructuralShieldStats extends BaseShipSystemScript {

    // Constants
    public static final Color SHIELD_DAMAGE_COLOR = new Color(100, 200, 255, 200);
    
    // Key names
    public static final String PARENT_SHIP_KEY = "structural_shield_parent";
    /**
     * These two are written on the module itself: the cached root ship and a flag marking the ship
     * as a module.
     */
    public static final String IS_MODULE_KEY = "structural_shield_is_module";
    
    // Shield Capacity: 25% of Total Flux Capacity
    public static final float SHIELD_CAPACITY_MULT = 0.25f;
    
    // Threshold: Damage taken is based on shield integrity
    public static final float FULL_DAMAGE_REDUCTION_THRESHOLD = 0.80f;
    
    // Regeneration rates
    public static final float REGEN_IDLE_MULT = 0.10f;     // Flux steady
    public static final float REGEN_NORMAL_MULT = 0.15f;   // Flux dropping
    public static final float REGEN_VENTING_MULT = 0.30f;  // Venting
    /**
     * updateShieldRegen picks one of these in priority order, the 1.5 case applying after
     * NO_DAMAGE_THRESHOLD seconds without recorded damage; each is a fraction of the combined flux
     * dissipation per second.
     */
    public static final float REGEN_COMBAT_IDLE_MULT = 1.5f; // No recent damage
    
    // No-Damage condition: 12 seconds since the last recorded damage
    public static final float NO_DAMAGE_THRESHOLD = 12.0f;
    
    // Cooldown (6 seconds)
    public static final String COOLDOWN_KEY = "structural_shield_cooldown";
    /**
     * The cooldown is stored as an absolute combat time (now plus this), not as a remaining
     * duration.
     */
    public static final float COOLDOWN_DURATION = 6.0f;
    
    public static final String SHIELD_KEY = "structural_shield_value";
    public static final String LAST_FLUX_KEY = "structural_shield_last_flux";
    public static final String LAST_DAMAGE_TIME_KEY = "structural_shield_last_damage_time";
    public static final String LISTENER_KEY = "structural_shield_listener";
    public static final String RENDERER_KEY = "structural_shield_renderer";
    public static final String STATUS_KEY = "structural_shield_status";
    /**
     * StatBonus keys, created on demand by getStat; capacity and threshold are read through
     * computeEffective.
     */
    public static final String STAT_CAPACITY_KEY = "silent_shield_cap_bonus"; 
    public static final String STAT_RECOVER_SPEED_KEY = "structural_rec_stat";
    public static final String STAT_THRESHOLD_KEY = "structural_threshold_stat";
    public static final String INITIALIZED_KEY = "structural_shield_initialized";
    public static final String ACTIVE_KEY = "structural_shield_active";

    // Heat Grid Keys
    public static final String HEAT_GRID_KEY = "structural_shield_heat_grid";
    /**
     * The heat grid holds GRID_SIZE × GRID_SIZE = 100 floats, indexed x + y * GRID_SIZE.
     */
    public static final int GRID_SIZE = 10;

    /**
     * Returns the parent's grid, creating a zeroed one on first use; callers change the returned
     * array in place, so the ship and all its modules share it.
     */
    public static float[] getHeatGrid(ShipAPI ship) {
        ShipAPI parent = getParentShip(ship);
        Object grid = parent.getCustomData().get(HEAT_GRID_KEY);
        if (grid instanceof float[]) {
            return (float[]) grid;
        }
        float[] newGrid = new float[GRID_SIZE * GRID_SIZE];
        parent.getCustomData().put(HEAT_GRID_KEY, newGrid);
        return newGrid;
    }

    public static void addHeatToGrid(ShipAPI ship, Vector2f localPoint, float damage) {
        ShipAPI parent = getParentShip(ship);
        float[] grid = getHeatGrid(parent);
        // The grid spans the square from -r to r around the parent's centre, so localPoint must be
        // given relative to that centre in world units.
        float r = parent.getCollisionRadius(); // Approximate radius for unified
        
        // Smooth bloom distribution
        float baseIntensity = damage / 150.0f; 
        // Example: r = 100 gives effectRadius 12.5, and a 150-damage hit gives baseIntensity 1.
        float effectRadius = r * 0.125f;
        float effectRadiusSq = effectRadius * effectRadius;

        for (int i = 0; i < GRID_SIZE; i++) {
            for (int j = 0; j < GRID_SIZE; j++) {
                // Approximate world coordinate of grid cell center relative to ship center
                // Grid covers x from -r to r
                float cellX = (float)i / GRID_SIZE * 2f * r - r + (r / GRID_SIZE);
                // Cell centres for r = 100: i = 0 gives -100 + 10 = -90 and i = 9 gives 180 - 100
                // + 10 = 90, so cells are 20 units wide and r / GRID_SIZE is the half-cell offset.
                float cellY = (float)j / GRID_SIZE * 2f * r - r + (r / GRID_SIZE);
                
                float dx = cellX - localPoint.x;
                float dy = cellY - localPoint.y;
                float distSq = dx * dx + dy * dy;
                
                // Only cells within 2 × effectRadius of the hit are touched, which is 25 units
                // when r = 100.
                if (distSq < effectRadiusSq * 4f) { // Extended bloom range
                    // Gaussian falloff
                    float intensity = (float) Math.exp(-distSq / effectRadiusSq);
                    // At a distance of effectRadius the weight is e^-1 ≈ 0.37, and at the cut-off
                    // it is e^-4 ≈ 0.018.
                    grid[i + j * GRID_SIZE] += baseIntensity * intensity;
                    
                    // Cap max heat
                    if (grid[i + j * GRID_SIZE] > 8.0f) grid[i + j * GRID_SIZE] = 8.0f;
                }
            }
        }
    }

    /**
     * Advances the grid by amount seconds. Old values are read from grid and written into a copy
     * that is then copied back, so heat spread during this pass is not re-read in the same pass.
     */
    public static void decayHeatGrid(ShipAPI ship, float amount) {
        float[] grid = getHeatGrid(ship);
        float[] nextGrid = new float[grid.length];
        System.arraycopy(grid, 0, nextGrid, 0, grid.length);
        
        // Decay and Diffusion Logic
        float decayScale = 0.6f;
        float dissipScale = 0.27f;
        
        for (int i = 0; i < grid.length; i++) {
            // Cells with no heat are skipped, so whatever neighbours spread into them stays in the
            // copy.
            if (grid[i] <= 0) continue;
            
            float val = grid[i];
            
            // 1. Linear decay so heat eventually reaches zero
            val -= amount * decayScale;
            
            // Extra proportional dissipation for very hot areas
            if (val > 1.0f) {
                // Example with amount = 1/60: a value of 2 falls to 1.99 by linear decay, then to
                // 1.99 × (1 - 0.0045) ≈ 1.981.
                val *= (1.0f - amount * dissipScale);
            }
            
            // 2. Diffusion (5-point stencil)
            if (val > 0.5f) {
                int x = i % GRID_SIZE;
                int y = i / GRID_SIZE;
                // Continuing the example, spread ≈ 1.981 × 0.0167 × 0.075 ≈ 0.0025 goes to each
                // in-grid neighbour; edge cells skip neighbours outside the grid.
                float spread = val * amount * 0.075f;
                
                if (x > 0) nextGrid[i - 1] += spread;
                if (x < GRID_SIZE - 1) nextGrid[i + 1] += spread;
                if (y > 0) nextGrid[i - GRID_SIZE] += spread;
                if (y < GRID_SIZE - 1) nextGrid[i + GRID_SIZE] += spread;
                
                val -= spread;
            }
            
            // Heat is never left negative.
            nextGrid[i] = Math.max(0, val);
        }
        
        System.arraycopy(nextGrid, 0, grid, 0, grid.length);
    }

    /**
     * Returns the root of the parent-station chain, or null for null input. The result is cached
     * only for modules, and a cached parent that is no longer alive is ignored and the chain
     * walked again.
     */
    public static ShipAPI getParentShip(ShipAPI ship) {
        if (ship == null) return null;
        Object cached = ship.getCustomData().get(PARENT_SHIP_KEY);
        if (cached instanceof ShipAPI && ((ShipAPI)cached).isAlive()) {
            return (ShipAPI)cached;
        }
        ShipAPI current = ship;
        while (current.getParentStation() != null) {
            current = current.getParentStation();
        }
        if (current != ship) {
            ship.getCustomData().put(PARENT_SHIP_KEY, current);
            ship.getCustomData().put(IS_MODULE_KEY, true);
        }
        return current;
    }
    
    /**
     * Prefers the flag written by getParentShip or initializeModuleShield and otherwise checks for
     * a parent station.
     */
    public static boolean isModule(ShipAPI ship) {
        if (ship == null) return false;
        Object val = ship.getCustomData().get(IS_MODULE_KEY);
        if (val != null) return (Boolean) val;
        return ship.getParentStation() != null;
    }
    
    public static boolean isInCooldown(ShipAPI ship) {
        ShipAPI parent = getParentShip(ship);
        // Venting always reports no cooldown, whatever expiry time is stored.
        if (parent.getFluxTracker().isVenting()) return false;
        
        Object val = parent.getCustomData().get(COOLDOWN_KEY);
        if (val instanceof Float) {
            float cooldown = (Float) val;
            CombatEngineAPI engine = Global.getCombatEngine();
            if (engine != null) {
                // In cooldown while combat time is below the stored expiry; with no combat engine
                // it is never in cooldown.
                return engine.getTotalElapsedTime(false) < cooldown;
            }
        }
        return false;
    }
    
    public static void setCooldown(ShipAPI ship) {
        ShipAPI parent = getParentShip(ship);
        CombatEngineAPI engine = Global.getCombatEngine();
        if (engine != null) {
            parent.getCustomData().put(COOLDOWN_KEY, engine.getTotalElapsedTime(false) + COOLDOWN_DURATION);
        }
    }

    /**
     * Stores value directly as the expiry time, without adding the current time; nothing is stored
     * when there is no combat engine.
     */
    public static void setCooldown(ShipAPI ship, float value) {
        ShipAPI parent = getParentShip(ship);
        CombatEngineAPI engine = Global.getCombatEngine();
        if (engine != null) {
            parent.getCustomData().put(COOLDOWN_KEY, value);
        }
    }
    
    public static float getShield(ShipAPI ship) {
        ShipAPI parent = getParentShip(ship);
        Object val = parent.getCustomData().get(SHIELD_KEY);
        // A pool that was never set reads as 0.
        return val != null ? (Float)val : 0f;
    }
    
    public static void setShield(ShipAPI ship, float value) {
        ShipAPI parent = getParentShip(ship);
        float maxShield = getMaxShield(parent);
        // Clamped to [0, max], so regen overshoot and negative values are cut off.
        parent.getCustomData().put(SHIELD_KEY, Math.max(0, Math.min(value, maxShield)));
    }
    
    public static float getMaxShield(ShipAPI ship) {
        ShipAPI parent = getParentShip(ship);
        // Recomputed on every call, so it follows module losses and stat changes at once; a
        // multiplier a hull mod stored on the ship (the overcharge reactor's 0.6) scales it, as it
        // scales the pool the hull mod starts with.
        float max = calculateMaxShield(parent);
        Object mult = parent.getCustomData().get(StructuralShieldHullmod.SHIELD_MULTIPLIER_KEY);
        return mult instanceof Float ? max * (Float) mult : max;
    }

    public static float getUnifiedRadius(ShipAPI ship) {
        ShipAPI parent = getParentShip(ship);
        float maxR = parent.getCollisionRadius();
        
        // Example: parent radius 100 and a live module 80 units away with radius 50 give max(100,
        // 130) = 130, returned as 140.
        for (ShipAPI module : parent.getChildModulesCopy()) {
            if (module.isAlive()) {
                float dist = Misc.getDistance(parent.getLocation(), module.getLocation());
                maxR = Math.max(maxR, dist + module.getCollisionRadius());
            }
        }
        
        // Add a base buffer to ensure the shell is always slightly larger than the model
        return maxR + 10f;
    }

    public static float calculateMaxShield(ShipAPI ship) {
        ShipAPI parent = getParentShip(ship);
        float totalFluxCapacity = collectFluxCapacity(parent);
        StatBonus mod = getStat(ship, STAT_CAPACITY_KEY);
        // Example: parent capacity 10000 plus one live module with 2000 gives 12000 × 0.25 = 3000
        // before the StatBonus is applied.
        return mod.computeEffective(totalFluxCapacity * SHIELD_CAPACITY_MULT);
    }
    
    /**
     * Recurses into live child modules, so modules of modules count too; a dead module adds
     * nothing, nor do its children.
     */
    private static float collectFluxCapacity(ShipAPI ship) {
        float cap = ship.getMaxFlux();
        for (ShipAPI module : ship.getChildModulesCopy()) {
            if (module.isAlive()) {
                cap += collectFluxCapacity(module);
            }
        }
        return cap;
    }
    
    // 返回减免后的承伤比例 (0.0 - 1.0)
    public static float calculateDamageMult(ShipAPI ship) {
        ShipAPI parent = getParentShip(ship);
        StatBonus mod = getStat(ship, STAT_THRESHOLD_KEY);
        float shieldLevel = getShield(parent) / getMaxShield(parent);
        float threshold = mod.computeEffective(FULL_DAMAGE_REDUCTION_THRESHOLD);
        // At or above the threshold the level counts as full, so all damage is removed. With the
        // default 0.80: 85% fill gives 0, 50% gives 0.5, an empty pool gives 1.
        shieldLevel = shieldLevel >= threshold ? 1 : shieldLevel;
        return 1 - shieldLevel;
    }
    
    public static boolean isShieldActive(ShipAPI ship) {
        ShipAPI parent = getParentShip(ship);
        // A dead parent always reports inactive, whatever flag is stored.
        if (!parent.isAlive()) return false;
        Object val = parent.getCustomData().get(ACTIVE_KEY);
        return val instanceof Boolean && (Boolean) val;
    }
    
    public static void setShieldActive(ShipAPI ship, boolean active) {
        ShipAPI parent = getParentShip(ship);
        parent.getCustomData().put(ACTIVE_KEY, active);
    }
    
    /**
     * Binds the module to parent explicitly, gives it its own damage listener once, and shares the
     * parent's renderer so both draw through one object.
     */
    public static void initializeModuleShield(ShipAPI module, ShipAPI parent) {
        module.getCustomData().put(PARENT_SHIP_KEY, parent);
        module.getCustomData().put(IS_MODULE_KEY, true);
        if (module.getCustomData().get(LISTENER_KEY) == null) {
            StructuralShieldListener listener = new StructuralShieldListener(module);
            module.addListener(listener);
            module.getCustomData().put(LISTENER_KEY, listener);
        }
        StructuralShieldRenderer parentRenderer = getRenderer(parent);
        if (parentRenderer != null) {
            module.getCustomData().put(RENDERER_KEY, parentRenderer);
        }
    }
    
    public static StructuralShieldRenderer getRenderer(ShipAPI ship) {
        ShipAPI parent = getParentShip(ship);
        Object renderer = parent.getCustomData().get(RENDERER_KEY);
        if (renderer instanceof StructuralShieldRenderer) {
            return (StructuralShieldRenderer) renderer;
        }
        return null;
    }

    @Override
    public void apply(MutableShipStatsAPI stats, String id, ShipSystemStatsScript.State state, float effectLevel) {
        // apply runs every frame while the system is on, so each set-up step below guards itself
        // against repeating.
        ShipAPI ship = (ShipAPI) stats.getEntity();
        if (ship == null) return;
        
        // Initialisation comes first so the pool and last-flux values exist before regen reads
        // them.
        initializeShield(ship);
        registerListener(ship);
        initializeModules(ship);
        
        setShieldActive(ship, true);
        
        CombatEngineAPI engine = Global.getCombatEngine();
        // Regen is skipped while paused, and amount is the last frame's elapsed time, so regen
        // scales with frame length.
        if (engine != null && !engine.isPaused()) {
            float amount = engine.getElapsedInLastFrame();
            updateShieldRegen(ship, amount, true);
        }
        
        displayStatus(ship);
    }
    
    private void initializeModules(ShipAPI ship) {
        for (ShipAPI module : ship.getChildModulesCopy()) {
            if (module.isAlive()) {
                initializeModuleShield(module, ship);
            }
        }
    }
    
    @Override
    public void unapply(MutableShipStatsAPI stats, String id) {
        ShipAPI ship = (ShipAPI) stats.getEntity();
        if (ship == null) return;
        // Only the active flag is cleared; the stored pool value is kept.
        setShieldActive(ship, false);
    }
    
    @Override
    public ShipSystemStatsScript.StatusData getStatusData(int index, ShipSystemStatsScript.State state, float effectLevel) {
        // Only one status line is shown, at index 0.
        if (index == 0) return new ShipSystemStatsScript.StatusData("\u9540\u5c42\u6fc0\u6d3b", false);
        return null;
    }
    
    private void initializeShield(ShipAPI ship) {
        // Runs once per ship: the pool starts full, the flux baseline is the current flux, and a
        // last-damage time of 0 lets the no-damage rate apply once 12 seconds of combat have
        // passed.
        if (ship.getCustomData().get(INITIALIZED_KEY) == null) {
            float maxShield = getMaxShield(ship);
            ship.getCustomData().put(SHIELD_KEY, maxShield);
            ship.getCustomData().put(LAST_FLUX_KEY, ship.getCurrFlux());
            ship.getCustomData().put(LAST_DAMAGE_TIME_KEY, 0f);
            ship.getCustomData().put(INITIALIZED_KEY, true);
        }
    }
    
    private void registerListener(ShipAPI ship) {
        if (ship.getCustomData().get(LISTENER_KEY) == null) {
            StructuralShieldListener listener = new StructuralShieldListener(ship);
            ship.addListener(listener);
            ship.getCustomData().put(LISTENER_KEY, listener);
        }
        if (ship.getCustomData().get(RENDERER_KEY) == null) {
            // One renderer per ship, taken from StructuralShieldRenderer.getInstance and cached so
            // later frames and modules reuse it.
            StructuralShieldRenderer renderer = StructuralShieldRenderer.getInstance(ship);
            ship.getCustomData().put(RENDERER_KEY, renderer);
        }
    }
    
    private void updateShieldRegen(ShipAPI ship, float amount, boolean isActive) {
        float currentShield = getShield(ship);
        float maxShield = getMaxShield(ship);
        // A full pool returns here, which also leaves LAST_FLUX_KEY unchanged, so the first frame
        // after the pool drops below full measures flux against a reading taken before it filled.
        if (currentShield >= maxShield) return;
        
        // Dissipation is summed over the parent and live modules, the same set whose capacity is
        // pooled.
        float fluxDissipation = ship.getMutableStats().getFluxDissipation().getModifiedValue();
        for (ShipAPI module : ship.getChildModulesCopy()) {
            if (module.isAlive()) {
                fluxDissipation += module.getMutableStats().getFluxDissipation().getModifiedValue();
            }
        }
        
        Object lastFluxObj = ship.getCustomData().get(LAST_FLUX_KEY);
        float lastFlux = lastFluxObj != null ? (Float)lastFluxObj : ship.getCurrFlux();
        float currentFlux = ship.getCurrFlux();
        // Per-frame change in the ship's own flux.
        float fluxDelta = currentFlux - lastFlux;
        
        CombatEngineAPI engine = Global.getCombatEngine();
        float currentTime = engine != null ? engine.getTotalElapsedTime(false) : 0f;
        Object lastDamageTimeObj = ship.getCustomData().get(LAST_DAMAGE_TIME_KEY);
        float lastDamageTime = lastDamageTimeObj != null ? (Float)lastDamageTimeObj : 0f;
        float timeSinceLastDamage = currentTime - lastDamageTime;
        
        float regenMult;
        // The first matching case wins. Example with 500 combined dissipation: 12 s without damage
        // gives 1.5, times 1.5 while active is 2.25, so 1125 per second, about 18.75 in a 1/60 s
        // frame.
        if (timeSinceLastDamage >= NO_DAMAGE_THRESHOLD) {
            regenMult = REGEN_COMBAT_IDLE_MULT;
        } else if (ship.getFluxTracker().isVenting()) {
            regenMult = REGEN_VENTING_MULT;
        } else if (Math.abs(fluxDelta) < 1.0f) {
            // A change under 1 flux in this frame counts as steady.
            regenMult = REGEN_IDLE_MULT;
        } else if (fluxDelta < 0) {
            regenMult = REGEN_NORMAL_MULT;
        } else {
            // Rising flux stops regen unless the no-damage case already applied.
            regenMult = 0f;
        }
        
        if (isActive) regenMult *= 1.5f;
        
        if (regenMult > 0) {
            float regenAmount = fluxDissipation * regenMult * amount;
            setShield(ship, currentShield + regenAmount);
        }
        
        // Saved after the regen step so the next frame measures only its own change.
        ship.getCustomData().put(LAST_FLUX_KEY, currentFlux);
    }
    
    private void displayStatus(ShipAPI ship) {
        CombatEngineAPI engine = Global.getCombatEngine();
        if (engine == null) return;
        
        float currentShield = getShield(ship);
        float maxShield = getMaxShield(ship);
        
        // Only the player's ship gets the status line, with current and max rounded to whole
        // numbers.
        if (ship == engine.getPlayerShip()) {
            engine.maintainStatusForPlayerShip(STATUS_KEY, 
                "graphics/icons/hullsys/fortress_shield.png", 
                "\u9540\u5c42", 
                String.format("%.0f / %.0f", currentShield, maxShield), 
                false);
        }
    }
    
    /**
     * Creates and stores an empty StatBonus on first request, so computeEffective returns the base
     * value unchanged until something modifies it.
     */
    public static StatBonus getStat(ShipAPI ship, String key) {
        StatBonus stat = (StatBonus) ship.getCustomData().get(key);
        if (stat == null) {
            ship.setCustomData(key, new StatBonus());
            return (StatBonus) ship.getCustomData().get(key);
        }
        return stat;
    }
}
