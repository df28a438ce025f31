/*
 * An empty hull mod that only inherits BaseHullMod's default behaviour.
 */
package data.scripts.hullmods.network;

import com.fs.starfarer.api.combat.BaseHullMod;

public class Silent_Network extends BaseHullMod {
}
