/*
 * Toggle subsystem that moves flux between the ship and a private store. While on, it drains flux
 * into fluxStorage up to a cap; while off, it feeds stored flux back at the release rate. The cap
 * and rates scale with max flux and dissipation, and installed hull mods choose them. A damage
 * listener lowers outgoing damage in proportion to how full the store is, and the player's status
 * line shows the store and that penalty.
 */
package data.scripts.shipsystems;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.DamageDealtModifier;
import com.fs.starfarer.api.util.IntervalUtil;

import java.awt.Color;

import org.lwjgl.input.Keyboard;
import org.lwjgl.util.vector.Vector2f;
import org.magiclib.subsystems.MagicSubsystem;

public class Silent_AuxFluxCapcitorSubSystem extends MagicSubsystem {
    public static final String NAME = "回旋电容";
    private final static int KEYBINDING = Keyboard.KEY_LMENU;

    /**
     * Default fractions used when neither hull mod is present: the cap is a share of max flux, and
     * the absorb and release speeds are shares of flux dissipation per second.
     */
    public static final float MAX_CAP_FRAC = 0.35f;
    public static final float CAP_UNDER_FCS = 0.4f;
    public static final float CAP_UNDER_SEN = 0.3f;

    public static final float MAX_ABSORB_SPEED_FRAC = 0.6f;
    public static final float ABSSPD_UNDER_FCS = 0.45f;
    public static final float ABSSPD_UNDER_SEN = 1f;

    public static final float MAX_RELEASE_SPEED_FRAC = 1f;
    public static final float RLSSPD_UNDER_FCS = 0.6f;
    public static final float RLSSPD_UNDER_SEN = 2f;

    /**
     * Negative percent: with a full store, outgoing damage drops by 10%, or by 0% under
     * Silent_SpecifiedEnergyNetwork.
     */
    public static final float MAX_DAM_MOD_PERCENT = -10;
    public static final float DAMMOD_UNDER_SEN = 0f;

    public static final float IN = 0.15f;

    public final static float OUT = 0.15f;

    public final static float CD = 3f;

    public final static float FLUXCOST = 0f;

    private static final Color ACTIVE_ARC_CORE = new Color(210, 240, 255, 255);
    private static final Color ACTIVE_ARC_FRINGE = new Color(90, 150, 255, 180);
    private static final Color RELEASE_ARC_CORE = new Color(255, 235, 170, 255);
    private static final Color RELEASE_ARC_FRINGE = new Color(110, 220, 255, 170);

    /**
     * Random gaps between arc bursts keep the visuals from firing every frame.
     */
    private final IntervalUtil activeArcInterval = new IntervalUtil(0.13f, 0.4f);
    private final IntervalUtil releaseArcInterval = new IntervalUtil(0.1f, 0.2f);
    /**
     * Flux currently held; only advance changes it, and the clamps there keep it from going below
     * zero or growing past the cap.
     */
    private float fluxStorage;

    public Silent_AuxFluxCapcitorSubSystem(ShipAPI ship) {
        super(ship);

        // Applies to every hit the ship deals, so the penalty tracks the store continuously; with
        // an empty store it adds a 0% modifier.
        ship.addListener(new DamageDealtModifier() {
            @Override
            public String modifyDamageDealt(Object param, CombatEntityAPI target, DamageAPI damage, Vector2f point, boolean shieldHit) {
                damage.getModifier().modifyPercent(NAME, getDamMod());
                return NAME;
            }
        });
    }

    @Override
    public void advance(float amount, boolean isPaused) {
        if (ship == null || !ship.isAlive() || Global.getCombatEngine() == null) return;

        float cap = getCap(ship);

        if (!isPaused) {
            float amt;
            // Dissipation per second, used below as a reserve that the absorb step leaves in
            // place.
            float dis = ship.getMutableStats().getFluxDissipation().getModifiedValue();

            if (isActive()) {
                amt = getAbsorbSpeed(ship) * amount;

                float curr = ship.getCurrFlux();
                // Flux below one second of dissipation is never taken; for example, current flux
                // 400 with dissipation 500 leaves nothing to absorb.
                curr = Math.max(0f, curr - dis);

                if (curr < amt) amt = curr;

                // Limits the amount to the room left in the store; if the store is already at or
                // above the cap, this comes out zero or negative and the next check sets it to
                // zero.
                if (fluxStorage + amt > cap) amt = cap - fluxStorage;

                if (amt < 0) amt = 0;

                fluxStorage += amt;
                ship.getFluxTracker().decreaseFlux(amt);
                spawnActiveVfx(amount, amt);
            } else {
                amt = getReleaseSpeed(ship) * amount;

                // Never releases more than is stored, so fluxStorage cannot go negative; for
                // example, a release speed of 500 at 0.02 s per frame asks for 10, but a store of
                // 6 releases only 6.
                if (fluxStorage < amt) amt = fluxStorage;

                if (amt < 0) amt = 0;

                // The false argument adds the returned flux as soft flux rather than hard flux.
                ship.getFluxTracker().increaseFlux(amt, false);

                fluxStorage -= amt;
                spawnReleaseVfx(amount, amt);
            }
        }

        // Only the player's ship gets the status line. An empty store shows a plain stored/cap
        // value; otherwise the damage penalty is added and the entry is flagged as a debuff.
        // Values are rounded to one decimal with round(x*10)/10.
        if (ship == Global.getCombatEngine().getPlayerShip()) {
            Global.getCombatEngine().maintainStatusForPlayerShip(this, "", NAME, fluxStorage == 0f ?
                    (Math.round(fluxStorage * 10f) / 10f) + "/" + (Math.round(cap * 10f) / 10f) :
                    String.format("%s/%s (伤害 %s %%)", "" + (Math.round(fluxStorage * 10f) / 10f),
                            "" + (Math.round(cap * 10f) / 10f),
                            "" + (Math.round(getDamMod()))), fluxStorage != 0);

        }

    }

    /**
     * Fill fraction times the maximum modifier; for example, 1750 stored of a 3500 cap gives 0.5 ×
     * -10 = -5%. The max(1, ...) guards against a zero cap, and the min keeps the penalty from
     * exceeding the maximum.
     */
    private float getDamMod() {
        float frac = fluxStorage / Math.max(1f, getCap(ship));
        frac = Math.min(frac, 1f);
        return frac * getMaxDamMod(ship);
    }

    private void spawnActiveVfx(float amount, float exchange) {
        if (exchange <= 0f) return;

        activeArcInterval.advance(amount);
        if (!activeArcInterval.intervalElapsed()) return;

        float storageFrac = fluxStorage / Math.max(1f, getCap(ship));
        int count = 1;
        // One arc per burst, plus one more above 40% full and another above 80%, for up to three.
        if (storageFrac > 0.4f) count++;
        if (storageFrac > 0.8f) count++;

        for (int i = 0; i < count; i++) {
            Vector2f from = getRandomSurfacePoint(0.45f, 0.95f);
            Vector2f to = getRandomSurfacePoint(0.15f, 0.75f);
            Global.getCombatEngine().spawnEmpArcVisual(from, ship, to, ship, 7f + 4f * (float) Math.random(),
                    ACTIVE_ARC_FRINGE, ACTIVE_ARC_CORE);
        }

        Global.getCombatEngine().addSmoothParticle(getRandomSurfacePoint(0.25f, 0.8f), ship.getVelocity(),
                Math.min(50f, 18f + ship.getCollisionRadius() * 0.25f), 0.5f, 0.2f, ACTIVE_ARC_CORE);
    }

    private void spawnReleaseVfx(float amount, float exchange) {
        if (exchange <= 0f) return;

        releaseArcInterval.advance(amount);
        if (!releaseArcInterval.intervalElapsed()) return;

        int count = 1;
        // exchange is this frame's amount, while ref is a per-second rate; for example, ref 500
        // adds an arc once a frame moves more than 25, and another above 50.
        float ref = Math.max(1f, getReleaseSpeed(ship));
        if (exchange > ref * 0.05f) count++;
        if (exchange > ref * 0.1f) count++;

        for (int i = 0; i < count; i++) {
            Vector2f outer = getRandomSurfacePoint(0.55f, 0.95f);
            Vector2f inner = getRandomSurfacePoint(0f, 0.3f);
            Global.getCombatEngine().spawnEmpArcVisual(outer, ship, inner, ship, 9f + 5f * (float) Math.random(),
                    RELEASE_ARC_FRINGE, RELEASE_ARC_CORE);
        }

        Global.getCombatEngine().addHitParticle(ship.getLocation(), ship.getVelocity(),
                Math.min(ship.getCollisionRadius() * 0.6f, 25f + exchange * 0.08f), 0.8f, 0.15f, RELEASE_ARC_CORE);
    }

    /**
     * Picks a uniform random angle and a radius between the given fractions of the collision
     * radius, measured from the ship's centre.
     */
    private Vector2f getRandomSurfacePoint(float minFrac, float maxFrac) {
        float angle = (float) (Math.random() * Math.PI * 2.0);
        float radius = ship.getCollisionRadius() * (minFrac + (maxFrac - minFrac) * (float) Math.random());
        return new Vector2f(
                ship.getLocation().x + (float) Math.cos(angle) * radius,
                ship.getLocation().y + (float) Math.sin(angle) * radius
        );
    }

    /**
     * Silent_FluxControllSolution is checked first, so it wins if both mods are installed; max
     * flux 10000 gives 4000 with it, 3000 with Silent_SpecifiedEnergyNetwork and 3500 otherwise.
     */
    public static float getCap(ShipAPI ship) {
        if (ship == null) return 0f;

        boolean FcsFlag = ship.getVariant().hasHullMod("Silent_FluxControllSolution");
        boolean SenFlag = ship.getVariant().hasHullMod("Silent_SpecifiedEnergyNetwork");

        if (FcsFlag) {
            return ship.getMaxFlux() * CAP_UNDER_FCS;
        } else if (SenFlag) {
            return ship.getMaxFlux() * CAP_UNDER_SEN;
        } else {
            return ship.getMaxFlux() * MAX_CAP_FRAC;
        }
    }

    /**
     * Absorb rate per second from dissipation: dissipation 500 gives 225, 500 or 300 for the
     * control mod, the energy-network mod and the default.
     */
    public static float getAbsorbSpeed(ShipAPI ship) {
        if (ship == null) return 0f;

        boolean FcsFlag = ship.getVariant().hasHullMod("Silent_FluxControllSolution");
        boolean SenFlag = ship.getVariant().hasHullMod("Silent_SpecifiedEnergyNetwork");
        float dis = ship.getMutableStats().getFluxDissipation().getModifiedValue();

        if (FcsFlag) {
            return dis * ABSSPD_UNDER_FCS;
        } else if (SenFlag) {
            return dis * ABSSPD_UNDER_SEN;
        } else {
            return dis * MAX_ABSORB_SPEED_FRAC;
        }
    }

    /**
     * Release rate per second: dissipation 500 gives 300, 1000 or 500 in the same order, so the
     * energy-network mod empties the store fastest.
     */
    public static float getReleaseSpeed(ShipAPI ship) {
        if (ship == null) return 0f;

        boolean FcsFlag = ship.getVariant().hasHullMod("Silent_FluxControllSolution");
        boolean SenFlag = ship.getVariant().hasHullMod("Silent_SpecifiedEnergyNetwork");
        float dis = ship.getMutableStats().getFluxDissipation().getModifiedValue();

        if (FcsFlag) {
            return dis * RLSSPD_UNDER_FCS;
        } else if (SenFlag) {
            return dis * RLSSPD_UNDER_SEN;
        } else {
            return dis * MAX_RELEASE_SPEED_FRAC;
        }
    }

    /**
     * Only Silent_SpecifiedEnergyNetwork changes the penalty, setting it to zero.
     */
    public static float getMaxDamMod(ShipAPI ship) {
        if (ship == null) return 0f;

        boolean SenFlag = ship.getVariant().hasHullMod("Silent_SpecifiedEnergyNetwork");

        if (SenFlag) {
            return DAMMOD_UNDER_SEN;
        } else {
            return MAX_DAM_MOD_PERCENT;
        }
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
        return FLUXCOST;
    }

    @Override
    public float getBaseActiveDuration() {
        return 0f;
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
        return true;
    }

    @Override
    public String getDisplayText() {
        return NAME;
    }

    // should AI toggle this now?  depends on flux level and stored flux
    @Override
    public boolean shouldActivateAI(float amount) {
        // While on, returns true once flux is under 50% with the store over 70% full, or once flux
        // drops under 10%; while off, returns true whenever flux is at least 10%.
        if (isOn()) {
            if ((ship.getFluxLevel() < 0.5f && fluxStorage / getCap(ship) > 0.7f) || ship.getFluxLevel() < 0.1f)
                return true;
            else
                return false;
        } else {
            if (ship.getFluxLevel() < 0.1f)
                return false;
            else return true;
        }
    }
}
