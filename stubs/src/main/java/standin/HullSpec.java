/* Stand-in game: a hull spec: size, hitpoints, armour, flux, speed, shield and system, plain numbers tests and runs can set. */
package standin;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.loading.WeaponSlotAPI;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class HullSpec implements ShipHullSpecAPI {
    public final String hullId;
    public String manufacturer = "";
    public float collisionRadius = 100f;
    public float armorRating = 500f;
    public final List<WeaponSlotAPI> weaponSlots = new ArrayList<>();
    public ShipAPI.HullSize hullSize = ShipAPI.HullSize.CRUISER;
    public float hitpoints = 5000f, fluxCapacity = 10000f, fluxDissipation = 500f, maxSpeed = 80f;
    /** Shield arc, 0 for none; flux per point of damage. */
    public float shieldArc = 270f, shieldEfficiency = 1f;
    public String systemId, spriteName;
    /** The exact bounds' outline, corners in the ship's frame (nose along +x); none when empty. */
    public final List<Vector2f> bounds = new ArrayList<>();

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

    /** The sprite is named after the hull unless set. */
    public String getSpriteName() {
        return spriteName;
    }

    public float getArmorRating() {
        return armorRating;
    }

    public List<WeaponSlotAPI> getAllWeaponSlotsCopy() {
        return new ArrayList<>(weaponSlots);
    }
}
