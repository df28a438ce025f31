/* Stand-in game: a ship's ShieldAPI: arc around the ship's facing, on or off, flux per point of damage, colours. */
package standin;

import com.fs.starfarer.api.combat.ShieldAPI;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class Shield implements ShieldAPI {
    private final Ship ship;
    private float arc;
    private final float fluxPerDamage;
    private boolean on = true;
    private Color inner = new Color(100, 200, 255, 75), ring = new Color(200, 240, 255, 255);

    public Shield(Ship ship, float arc, float fluxPerDamage) {
        this.ship = ship;
        this.arc = arc;
        this.fluxPerDamage = fluxPerDamage;
    }

    /**
     * The shield always faces where the ship does in this stub; in the game an omni shield turns
     * on its own, apart from the hull.
     */
    public float getFacing() {
        return ship.getFacing();
    }

    public boolean isOn() {
        return on && !ship.getFluxTracker().isOverloaded() && !ship.getFluxTracker().isVenting() && !ship.isPhased();
    }

    public void toggleOn() {
        on = true;
    }

    public void toggleOff() {
        on = false;
    }

    public float getArc() {
        return arc;
    }

    public void setArc(float arc) {
        this.arc = arc;
    }

    /** Whether a point lies within the shield's arc. */
    public boolean isWithinArc(Vector2f point) {
        float angle = (float) Math.toDegrees(Math.atan2(point.y - ship.getLocation().y, point.x - ship.getLocation().x));
        float diff = Math.abs(((angle - getFacing()) % 360f + 540f) % 360f - 180f);
        return diff <= arc / 2f;
    }

    public float getFluxPerPointOfDamage() {
        return fluxPerDamage;
    }

    public Color getInnerColor() {
        return inner;
    }

    public void setInnerColor(Color color) {
        inner = color;
    }

    public Color getRingColor() {
        return ring;
    }

    public void setRingColor(Color color) {
        ring = color;
    }
}
