/* Stand-in game: a hull's numbers (size, hitpoints, armour, flux, speed, shield, system), as a run or test gives them. */
package standin;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.loading.WeaponSlotAPI;

import java.util.ArrayList;
import java.util.List;

public class HullSpec implements ShipHullSpecAPI {
    public final String hullId;
    public ShipAPI.HullSize hullSize = ShipAPI.HullSize.CRUISER;
    public float hitpoints = 5000f, armorRating = 800f, fluxCapacity = 10000f, fluxDissipation = 500f;
    public float maxSpeed = 80f, collisionRadius = 100f;
    /** Shield arc, 0 for none; flux per point of damage. */
    public float shieldArc = 270f, shieldEfficiency = 1f;
    public String manufacturer = "", systemId, spriteName;
    public final List<WeaponSlotAPI> slots = new ArrayList<>();

    public HullSpec(String hullId) {
        this.hullId = hullId;
        this.spriteName = "graphics/ships/" + hullId + ".png";
    }

    public String getHullId() {
        return hullId;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public float getCollisionRadius() {
        return collisionRadius;
    }

    public String getSpriteName() {
        return spriteName;
    }

    public List<WeaponSlotAPI> getAllWeaponSlotsCopy() {
        return new ArrayList<>(slots);
    }

    public float getArmorRating() {
        return armorRating;
    }
}
