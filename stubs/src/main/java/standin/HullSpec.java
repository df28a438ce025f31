/* Stand-in game: a hull spec, with plain numbers tests and runs can set. */
package standin;

import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.loading.WeaponSlotAPI;

import java.util.ArrayList;
import java.util.List;

public class HullSpec implements ShipHullSpecAPI {
    public final String hullId;
    public String manufacturer = "";
    public float collisionRadius = 100f;
    public float armorRating = 500f;
    public final List<WeaponSlotAPI> weaponSlots = new ArrayList<>();

    public HullSpec(String hullId) {
        this.hullId = hullId;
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

    /** The sprite is named after the hull. */
    public String getSpriteName() {
        return "graphics/ships/" + hullId + ".png";
    }

    public float getArmorRating() {
        return armorRating;
    }

    public List<WeaponSlotAPI> getAllWeaponSlotsCopy() {
        return new ArrayList<>(weaponSlots);
    }
}
