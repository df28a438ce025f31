/* Stand-in for LazyLib's CombatUtils: queries on the combat engine's ships, only the members the mod calls. */
package org.lazywizard.lazylib.combat;

import java.util.ArrayList;
import java.util.List;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.ShipAPI;
import org.lazywizard.lazylib.MathUtils;
import org.lwjgl.util.vector.Vector2f;

public class CombatUtils {
    /** Every ship in the engine, of any side, whose collision circle comes within range of location. */
    public static List<ShipAPI> getShipsWithinRange(Vector2f location, float range) {
        List<ShipAPI> ships = new ArrayList<>();
        for (ShipAPI ship : Global.getCombatEngine().getShips()) {
            if (MathUtils.getDistance(location, ship.getLocation()) - ship.getCollisionRadius() <= range) ships.add(ship);
        }
        return ships;
    }
}
