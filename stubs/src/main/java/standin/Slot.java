/* Stand-in game: a WeaponSlotAPI: an id, a place relative to the ship's centre (facing right) and an angle. */
package standin;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.loading.WeaponSlotAPI;

import org.lwjgl.util.vector.Vector2f;

public class Slot implements WeaponSlotAPI {
    private final String id;
    private final Vector2f location;
    private final float angle;
    public boolean decorative;

    public Slot(String id, Vector2f location, float angle) {
        this.id = id;
        this.location = location;
        this.angle = angle;
    }

    public String getId() {
        return id;
    }

    public boolean isDecorative() {
        return decorative;
    }

    public Vector2f getLocation() {
        return location;
    }

    public float getAngle() {
        return angle;
    }

    public Vector2f computePosition(ShipAPI ship) {
        double a = Math.toRadians(ship.getFacing());
        float c = (float) Math.cos(a), s = (float) Math.sin(a);
        return new Vector2f(ship.getLocation().x + location.x * c - location.y * s,
                ship.getLocation().y + location.x * s + location.y * c);
    }

    public float computeMidArcAngle(ShipAPI ship) {
        return ship.getFacing() + angle;
    }
}
