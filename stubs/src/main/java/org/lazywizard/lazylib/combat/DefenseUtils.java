/* Stand-in for LazyLib's DefenseUtils: a ship's armour state, only the members the mod calls. */
package org.lazywizard.lazylib.combat;

import com.fs.starfarer.api.combat.ArmorGridAPI;
import com.fs.starfarer.api.combat.ShipAPI;

public class DefenseUtils {
    /** True when any armour cell is below the grid's maximum per cell. */
    public static boolean hasArmorDamage(ShipAPI ship) {
        ArmorGridAPI grid = ship.getArmorGrid();
        for (float[] column : grid.getGrid()) {
            for (float cell : column) {
                if (cell < grid.getMaxArmorInCell()) return true;
            }
        }
        return false;
    }
}
