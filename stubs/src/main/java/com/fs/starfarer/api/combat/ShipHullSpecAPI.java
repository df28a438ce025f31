/* Stand-in for the game's ShipHullSpecAPI: only the members the mod calls. */
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.loading.WeaponSlotAPI;
import java.util.List;
public interface ShipHullSpecAPI {
    String getManufacturer();
    float getCollisionRadius();
    String getSpriteName();
    String getHullId();
    List<WeaponSlotAPI> getAllWeaponSlotsCopy();
    float getArmorRating();
}
