/*
 * Timed subsystem that raises the ship's energy damage while it runs. Activation costs a share of
 * max flux and starts an aurora renderer; the ship jitters each frame while the system is on, and
 * onFinished ends the aurora. A damage listener scales the bonus by the current effect level, with
 * hull mods choosing its strength and, for Silent_FluxControllSolution, a longer duration.
 */
package data.scripts.shipsystems;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.DamageDealtModifier;
import com.fs.starfarer.api.util.Misc;

import data.scripts.util.visual.SilentAuroraEffectRenderer;

import java.awt.Color;

import org.lazywizard.lazylib.combat.AIUtils;
import org.lwjgl.input.Keyboard;
import org.lwjgl.util.vector.Vector2f;
import org.magiclib.subsystems.MagicSubsystem;

public class Silent_CascadeSubSystem extends MagicSubsystem {
    public static final String NAME = "级联强化";
    private final static int KEYBINDING = Keyboard.KEY_LMENU;

    /**
     * Bonus percents at full effect level: 25% by default, 40% with Silent_SpecifiedEnergyNetwork
     * and 18% with Silent_FluxControllSolution.
     */
    public static final float MAX_DAM_MOD_PERCENT = 25f;
    public static final float DAMMOD_UNDER_SEN = 40f;
    public static final float DAMMOD_UNDER_FCS = 18f;

    public static final float IN = 1f;

    public static final float DURATION = 5f;
    public static final float DURATION_UNDER_FCS = 10f;

    public final static float OUT = 1f;

    public final static float CD = 15f;

    public final static float FLUXCOST_FRAC = 0.08f;

    /**
     * Set in onActivate and ended in onFinished, which relies on activation having run first.
     */
    SilentAuroraEffectRenderer aurora;

    public static final Color AURORA_COLOR = new Color(10, 160, 60, 110);
    public static final Color COLOR = new Color(40, 130, 10, 255);

    public Silent_CascadeSubSystem(ShipAPI ship) {
        super(ship);

        ship.addListener(new DamageDealtModifier() {
            @Override
            public String modifyDamageDealt(Object param, CombatEntityAPI target, DamageAPI damage, Vector2f point, boolean shieldHit) {
                // Non-energy damage returns before any modifier is added.
                if (damage.getType() != DamageType.ENERGY) return null;
                damage.getModifier().modifyPercent(NAME, getDamMod());

                return NAME;
            }
        });
    }

    /**
     * Zero when inactive; otherwise the effect level times the hull-mod maximum, so an effect
     * level of 0.5 with no hull mod gives 12.5%.
     */
    private float getDamMod() {
        if (!isActive()) return 0f;
        return getEffectLevel() * getMaxDamMod(ship);
    }

    /**
     * Silent_FluxControllSolution is checked first, so with both mods installed the bonus is 18%,
     * not 40%.
     */
    public static float getMaxDamMod(ShipAPI ship) {
        boolean FcsFlag = ship.getVariant().hasHullMod("Silent_FluxControllSolution");
        boolean SenFlag = ship.getVariant().hasHullMod("Silent_SpecifiedEnergyNetwork");

        if (FcsFlag) {
            return DAMMOD_UNDER_FCS;
        } else if (SenFlag) {
            return DAMMOD_UNDER_SEN;
        } else {
            return MAX_DAM_MOD_PERCENT;
        }
    }

    /**
     * Only Silent_FluxControllSolution changes the duration, doubling it from 5 to 10 seconds.
     */
    public static float getDuration(ShipAPI ship) {
        boolean FcsFlag = ship.getVariant().hasHullMod("Silent_FluxControllSolution");

        if (FcsFlag) {
            return DURATION_UNDER_FCS;
        } else {
            return DURATION;
        }
    }

    /**
     * The aurora spans 1.0 to 1.04 times the collision radius, and a new renderer is added on each
     * activation.
     */
    @Override
    public void onActivate() {
        float radius = ship.getCollisionRadius();
        Global.getCombatEngine().addLayeredRenderingPlugin(
                aurora = new SilentAuroraEffectRenderer(ship,
                        3,
                        radius,
                        radius * 1.04f,
                        AURORA_COLOR)
        );
    }

    @Override
    public void advance(float amount, boolean isPaused) {
        // Jitter intensity follows the effect level.
        if (isOn()) {
            ship.setJitterUnder(NAME, COLOR, getEffectLevel(), 5, 45);
        }
    }

    @Override
    public void onFinished() {
        aurora.end();
    }

    @Override
    public String getKey() {
        return Keyboard.getKeyName(KEYBINDING);
    }

    @Override
    public boolean requiresTarget() {
        return false;
    }

    // one-time flux cost on activation
    @Override
    public float getFluxCostFlatOnActivation() {
        // Scales with max flux; for example, 10000 max flux costs 800 per activation.
        return FLUXCOST_FRAC * ship.getMaxFlux();
    }

    @Override
    public float getBaseActiveDuration() {
        return getDuration(ship);
    }

    // how long it takes the system to "power up"
    @Override
    public float getBaseInDuration() {
        return IN;
    }

    @Override
    public float getOutDuration() {
        return OUT;
    }


    @Override
    public float getBaseCooldownDuration() {
        return CD;
    }

    @Override
    public boolean isToggle() {
        return false;
    }

    @Override
    public String getDisplayText() {
        return NAME;
    }

    @Override
    public boolean shouldActivateAI(float amount) {
        // Activates only when the nearest enemy is closer than the ship's longest weapon range,
        // and never when no enemy is found.
        ShipAPI tar = AIUtils.getNearestEnemy(ship);
        if (tar == null) return false;

        // Starting at -1 means a ship with no weapons never passes the distance test.
        float maxCombatDist = -1f;

        for (WeaponAPI wpn : ship.getAllWeapons()) {
            float r = wpn.getRange();
            maxCombatDist = Math.max(maxCombatDist, r);
        }

        if (Misc.getDistance(tar.getLocation(), ship.getLocation()) < maxCombatDist)
            return true;
        else return false;
    }
}
