/* Stand-in game: a BeamAPI: from its weapon to its target while the weapon fires, with its damage's one modifier. */
package standin;

import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;

import org.lwjgl.util.vector.Vector2f;

public class Beam implements BeamAPI {
    private final WeaponAPI weapon;
    public CombatEntityAPI target;
    public final Vector2f from = new Vector2f(), to = new Vector2f();
    public float width = 10f;
    /** Its damage's modifier, kept from hit to hit and target to target while it fires, as the game keeps a beam's damage. */
    final MutableStat modifier = new MutableStat(1f);

    public Beam(WeaponAPI weapon) {
        this.weapon = weapon;
    }

    public WeaponAPI getWeapon() {
        return weapon;
    }

    public ShipAPI getSource() {
        return weapon.getShip();
    }

    public CombatEntityAPI getDamageTarget() {
        return target;
    }

    public Vector2f getFrom() {
        return from;
    }

    public Vector2f getRayEndPrevFrame() {
        return to;
    }

    public float getLength() {
        return Vector2f.sub(to, from, null).length();
    }

    public float getWidth() {
        return width;
    }
}
