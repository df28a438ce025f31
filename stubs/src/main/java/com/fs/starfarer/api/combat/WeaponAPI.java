/* Stand-in for the game's WeaponAPI: only the members the mod calls. */
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import org.lwjgl.util.vector.Vector2f;

public interface WeaponAPI {
    enum WeaponType { MISSILE, BALLISTIC, ENERGY }

    String getId();
    WeaponSpecAPI getSpec();
    ShipAPI getShip();
    WeaponSlotAPI getSlot();
    Vector2f getLocation();
    float getRange();
    boolean isFiring();
    float getChargeLevel();
    boolean usesAmmo();
    int getAmmo();
    int getMaxAmmo();
    AmmoTrackerAPI getAmmoTracker();
    Object getCustom();
    void setCustom(Object custom);
    Object getEffectPlugin();
    float getBurstFireTimeRemaining();
    enum AIHints { PD }

    boolean isDisabled();
    boolean isDecorative();
    boolean hasAIHint(AIHints hint);
    float getCooldownRemaining();
}
