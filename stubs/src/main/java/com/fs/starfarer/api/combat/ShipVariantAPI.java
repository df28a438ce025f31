/* Stand-in for the game's ShipVariantAPI: only the members the campaign code calls. */
package com.fs.starfarer.api.combat;

import java.util.List;
import java.util.Set;

public interface ShipVariantAPI {
    String getHullVariantId();
    ShipVariantAPI clone();
    void setOriginalVariant(String originalVariant);
    List<String> getWings();
    Set<String> getPermaMods();
    void addPermaMod(String modId);
    void addTag(String tag);
    boolean hasTag(String tag);
    void autoGenerateWeaponGroups();
}
