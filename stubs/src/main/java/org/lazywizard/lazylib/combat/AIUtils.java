/* Stand-in for LazyLib's AIUtils: enemies of an entity in the combat engine, only the members the mod calls. */
package org.lazywizard.lazylib.combat;

import java.util.ArrayList;
import java.util.List;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import org.lazywizard.lazylib.MathUtils;

public class AIUtils {
    /** Live ships of another side than entity's; hulks are not enemies. */
    private static List<ShipAPI> getEnemies(CombatEntityAPI entity) {
        List<ShipAPI> enemies = new ArrayList<>();
        for (ShipAPI ship : Global.getCombatEngine().getShips()) {
            if (ship.getOwner() != entity.getOwner() && ship.isAlive() && !ship.isHulk()) enemies.add(ship);
        }
        return enemies;
    }

    /** The enemy whose centre is nearest to entity's, or null if none is left. */
    public static ShipAPI getNearestEnemy(CombatEntityAPI entity) {
        ShipAPI nearest = null;
        float best = Float.MAX_VALUE;
        for (ShipAPI enemy : getEnemies(entity)) {
            float d = MathUtils.getDistanceSquared(entity.getLocation(), enemy.getLocation());
            if (d < best) {
                best = d;
                nearest = enemy;
            }
        }
        return nearest;
    }

    /** The enemies whose collision circle comes within range of entity's centre. */
    public static List<ShipAPI> getNearbyEnemies(CombatEntityAPI entity, float range) {
        List<ShipAPI> nearby = new ArrayList<>();
        for (ShipAPI enemy : getEnemies(entity)) {
            if (MathUtils.getDistance(entity, enemy) - enemy.getCollisionRadius() <= range) nearby.add(enemy);
        }
        return nearby;
    }
}
