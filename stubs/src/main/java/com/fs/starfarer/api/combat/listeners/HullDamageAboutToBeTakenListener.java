/* Stand-in for the game's HullDamageAboutToBeTakenListener: only the members the mod overrides. */
package com.fs.starfarer.api.combat.listeners;

import com.fs.starfarer.api.combat.ShipAPI;
import org.lwjgl.util.vector.Vector2f;

public interface HullDamageAboutToBeTakenListener {
    boolean notifyAboutToTakeHullDamage(Object param, ShipAPI ship, Vector2f point, float damageAmount);
}
