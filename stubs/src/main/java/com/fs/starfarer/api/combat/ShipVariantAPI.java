/* Stand-in for the game's ShipVariantAPI: only the members the mod calls. */
package com.fs.starfarer.api.combat;

import java.util.Collection;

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
}
