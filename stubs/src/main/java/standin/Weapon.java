/*
 * Stand-in game: a ship's WeaponAPI: fires its spec at the nearest enemy in range when its cooldown is over, pays the
 * flux, and runs its own every-frame effect. Its charge level rises over the charge-up and falls over the cooldown
 * (a beam: over its charge-down); a beam with a burst fires that long once charged.
 */
package standin;

import com.fs.starfarer.api.combat.AmmoTrackerAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;

import org.lwjgl.util.vector.Vector2f;

public class Weapon implements WeaponAPI, AmmoTrackerAPI {
    private final WeaponSpec spec;
    private final Ship ship;
    private final WeaponSlotAPI slot;
    private float cooldown, charge, burstLeft;
    private int ammo;
    /** Its own every-frame and beam effect plugins. */
    public final Object everyFrame, beamEffect;
    private boolean firing;
    private Object custom;
    /** Whether the battle fires it on its own at enemies in range. */
    public boolean autofire = true;
    public Beam beam;

    public Weapon(WeaponSpec spec, Ship ship, WeaponSlotAPI slot) {
        this.spec = spec;
        this.ship = ship;
        this.slot = slot;
        this.ammo = spec.maxAmmo;
        this.everyFrame = WeaponSpec.make(spec.everyFrame);
        this.beamEffect = WeaponSpec.make(spec.beamEffect);
    }

    /** One frame: the every-frame effect, then cooldown, charge and firing at a target. */
    public void advance(float amount) {
        if (everyFrame instanceof EveryFrameWeaponEffectPlugin p) p.advance(amount, ship.getEngine(), this);
        firing = false;
        cooldown = Math.max(0f, cooldown - amount);
        ShipAPI target = null;
        if (autofire && ship.isAlive() && !ship.getFluxTracker().isOverloaded()
                && !ship.getFluxTracker().isVenting() && !ship.isPhased()) {
            target = ship.getEngine().nearestEnemy(ship, getLocation(), getRange());
        }
        if (spec.kind == WeaponSpec.Kind.BEAM) advanceBeam(amount, target);
        else if (target != null && cooldown <= 0f && charge < 1f && spec.beamChargeup > 0f) charge = Math.min(1f, charge + amount / spec.beamChargeup);
        else if (!(target != null && fire(target))) charge = spec.refire > 0f ? cooldown / spec.refire : 0f;
        if (beam != null && !firing) beam = null;
    }

    /** A beam charges up and fires at its target (for its burst, if it has one, then cools down), else charges down. */
    private void advanceBeam(float amount, ShipAPI target) {
        if (burstLeft > 0f) {
            if ((burstLeft -= amount) > 0f) {
                fire(target != null ? target : beam != null && beam.target instanceof ShipAPI s && s.isAlive() ? s : null);
                return;
            }
            burstLeft = 0f;
            cooldown = spec.refire;
        } else if (target != null && cooldown <= 0f) {
            charge = Math.min(1f, charge + (spec.beamChargeup > 0f ? amount / spec.beamChargeup : 1f));
            if (charge >= 1f && spec.burstDuration > 0f) burstLeft = spec.burstDuration;
            fire(target);
            return;
        }
        charge = Math.max(0f, charge - (spec.beamChargedown > 0f ? amount / spec.beamChargedown : 1f));
    }

    /**
     * Fires once at a target, if cooled down, with ammo and flux to spare (a beam: keeps firing at it); a ship with no
     * target set takes the one it fires at, as the AI and the player's targeting do.
     */
    public boolean fire(ShipAPI target) {
        if (spec.kind == WeaponSpec.Kind.BEAM) {
            if (ship.getShipTarget() == null) ship.setShipTarget(target);
            firing = true;
            ship.getEngine().fireBeam(this, target);
            return true;
        }
        if (cooldown > 0f || (usesAmmo() && ammo <= 0)) return false;
        float flux = fluxCost();
        if (ship.getFluxTracker().getCurrFlux() + flux > ship.getFluxTracker().getMaxFlux()) return false;
        ship.getFluxTracker().increaseFlux(flux, true);
        if (usesAmmo()) ammo--;
        cooldown = spec.refire;
        charge = 1f;
        firing = true;
        if (ship.getShipTarget() == null) ship.setShipTarget(target);
        Vector2f loc = getLocation();
        float angle = (float) Math.toDegrees(Math.atan2(target.getLocation().y - loc.y, target.getLocation().x - loc.x));
        ship.getEngine().fireProjectile(this, loc, angle);
        return true;
    }

    private float fluxCost() {
        return switch (spec.type) {
            case BALLISTIC -> ship.getMutableStats().getBallisticWeaponFluxCostMod().computeEffective(spec.fluxPerShot);
            case ENERGY -> ship.getMutableStats().getEnergyWeaponFluxCostMod().computeEffective(spec.fluxPerShot);
            case MISSILE -> ship.getMutableStats().getMissileWeaponFluxCostMod().computeEffective(spec.fluxPerShot);
        };
    }

    public String getId() {
        return spec.id;
    }

    public WeaponSpec getSpec() {
        return spec;
    }

    public ShipAPI getShip() {
        return ship;
    }

    public WeaponSlotAPI getSlot() {
        return slot;
    }

    public Vector2f getLocation() {
        return slot == null ? new Vector2f(ship.getLocation()) : slot.computePosition(ship);
    }

    /** The spec's range through the ship's range modifiers. */
    public float getRange() {
        return ship.weaponRange(this, spec.range);
    }

    public boolean isFiring() {
        return firing;
    }

    public float getChargeLevel() {
        return charge;
    }

    public boolean usesAmmo() {
        return spec.maxAmmo >= 0;
    }

    public int getAmmo() {
        return ammo;
    }

    public void setAmmo(int ammo) {
        this.ammo = ammo;
    }

    public int getMaxAmmo() {
        return spec.maxAmmo;
    }

    public AmmoTrackerAPI getAmmoTracker() {
        return this;
    }

    public void addOneAmmo() {
        if (ammo < spec.maxAmmo) ammo++;
    }

    public Object getCustom() {
        return custom;
    }

    public void setCustom(Object custom) {
        this.custom = custom;
    }

    public Object getEffectPlugin() {
        return everyFrame;
    }

    /** What is left of a beam's burst once charged, or all of it while charging. */
    public float getBurstFireTimeRemaining() {
        return burstLeft > 0f || !firing ? burstLeft : spec.burstDuration;
    }

    /** Stand-in weapons take no damage, so none is disabled. */
    public boolean isDisabled() {
        return false;
    }

    public boolean isDecorative() {
        return slot != null && slot.isDecorative();
    }

    public boolean hasAIHint(AIHints hint) {
        return false;
    }

    public float getCooldownRemaining() {
        return cooldown;
    }
}
