/* Stand-in for the game's ShipVariantAPI: only the members the campaign code calls. */
package com.fs.starfarer.api.combat;

import java.util.List;
import java.util.Set;
import java.util.Collection;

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
    Collection<String> getHullMods();
    boolean hasHullMod(String id);
    void addMod(String id);
    void removeMod(String id);
    void removeTag(String tag);
    ShipHullSpecAPI getHullSpec();
    Collection<String> getTags();
    Collection<String> getNonBuiltInHullmods();
}
