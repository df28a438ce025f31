/* Stand-in game: a fleet member, with its status (hull) and repair tracker (CR). */
package standin;

import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberStatusAPI;
import com.fs.starfarer.api.fleet.RepairTrackerAPI;

import java.util.Random;
import com.fs.starfarer.api.fleet.FleetMemberType;

public class FleetMember implements FleetMemberAPI, FleetMemberStatusAPI, RepairTrackerAPI {
    private static int nextId;

    private final String id = "member_" + (++nextId);
    private ShipVariantAPI variant;
    private String shipName;
    private PersonAPI captain;
    private boolean flagship;
    private float hullFraction = 1f;
    private float cr = 0.7f;
    private Random random = new Random();

    public FleetMember(String variantId) {
        this.variant = new Variant(variantId);
    }

    public String getId() {
        return id;
    }

    public String getHullId() {
        return variant instanceof Variant v ? v.getHullId() : variant.getHullVariantId();
    }

    public String getShipName() {
        return shipName;
    }

    public void setShipName(String name) {
        shipName = name;
    }

    public ShipVariantAPI getVariant() {
        return variant;
    }

    /**
     * Both flags are ignored and the variant is only stored, where the game can refit it and
     * update the member's stats.
     */
    public void setVariant(ShipVariantAPI variant, boolean withRefit, boolean withStatsUpdate) {
        this.variant = variant;
    }

    public PersonAPI getCaptain() {
        return captain;
    }

    public void setCaptain(PersonAPI captain) {
        this.captain = captain;
    }

    public void setFlagship(boolean flagship) {
        this.flagship = flagship;
    }

    public FleetMemberStatusAPI getStatus() {
        return this;
    }

    public RepairTrackerAPI getRepairTracker() {
        return this;
    }

    public float getHullFraction() {
        return hullFraction;
    }

    public void setHullFraction(float fraction) {
        hullFraction = Math.max(0f, Math.min(1f, fraction));
    }

    public void setRandom(Random random) {
        this.random = random;
    }

    /** A hit takes a random share, up to a tenth per 1000 strength, of the hull. */
    public void applyDamage(float hitStrength) {
        setHullFraction(hullFraction - Math.min(1f, hitStrength / 10000f) * random.nextFloat());
    }

    public float getCR() {
        return cr;
    }

    public void setCR(float cr) {
        this.cr = Math.max(0f, Math.min(1f, cr));
    }

    public String toString() {
        return variant.getHullVariantId() + (shipName != null ? " \"" + shipName + "\"" : "");
    }

    /**
     * Always a ship, even when the member was made from a fighter wing id.
     */
    public FleetMemberType getType() {
        return FleetMemberType.SHIP;
    }
}
