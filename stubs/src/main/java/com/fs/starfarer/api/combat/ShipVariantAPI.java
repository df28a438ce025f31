/* Stand-in for the game's ShipVariantAPI: only the members the mod calls. */
package com.fs.starfarer.api.combat;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface ShipVariantAPI {
    Collection<String> getHullMods();
    boolean hasHullMod(String id);
    void addMod(String id);
    void removeMod(String id);
    boolean hasTag(String tag);
    void addTag(String tag);
    void removeTag(String tag);
    ShipHullSpecAPI getHullSpec();
    Collection<String> getTags();
    Collection<String> getNonBuiltInHullmods();
    String getHullVariantId();
    ShipVariantAPI clone();
    void setOriginalVariant(String originalVariant);
    List<String> getWings();
    Set<String> getPermaMods();
    void addPermaMod(String modId);
    void autoGenerateWeaponGroups();
}
