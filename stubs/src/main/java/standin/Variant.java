/* Stand-in game: a ship variant; one the stand-in does not know is a plain ship of that id. */
package standin;

import com.fs.starfarer.api.combat.ShipVariantAPI;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Collection;

public class Variant implements ShipVariantAPI {
    private final String variantId;
    private String originalVariant;
    private final List<String> wings = new ArrayList<>();
    private final Set<String> permaMods = new LinkedHashSet<>();
    private final Set<String> tags = new LinkedHashSet<>();

    public Variant(String variantId) {
        this.variantId = variantId;
        this.originalVariant = variantId;
    }

    public String getHullVariantId() {
        return variantId;
    }

    /** The hull id: the variant id without its last "_name" part. */
    public String getHullId() {
        int i = variantId.lastIndexOf('_');
        return i > 0 ? variantId.substring(0, i) : variantId;
    }

    public Variant clone() {
        Variant v = new Variant(variantId);
        v.originalVariant = originalVariant;
        v.wings.addAll(wings);
        v.permaMods.addAll(permaMods);
        v.tags.addAll(tags);
        v.hullMods.addAll(hullMods);
        v.weapons.putAll(weapons);
        v.hullSpec = hullSpec;
        return v;
    }

    public void setOriginalVariant(String originalVariant) {
        this.originalVariant = originalVariant;
    }

    public List<String> getWings() {
        return wings;
    }

    public Set<String> getPermaMods() {
        return permaMods;
    }

    public void addPermaMod(String modId) {
        permaMods.add(modId);
    }

    public void addTag(String tag) {
        tags.add(tag);
    }

    public boolean hasTag(String tag) {
        return tags.contains(tag);
    }

    /**
     * The body is empty here, so no weapon groups are made, unlike the game, which sorts the
     * fitted weapons into groups.
     */
    public void autoGenerateWeaponGroups() {
    }

    private final Set<String> hullMods = new LinkedHashSet<>();
    /** Weapon ids by slot id, fitted by tests and the launcher's battle. */
    public final Map<String, String> weapons = new LinkedHashMap<>();
    private HullSpec hullSpec;

    public Collection<String> getHullMods() {
        return hullMods;
    }

    public boolean hasHullMod(String id) {
        return hullMods.contains(id) || permaMods.contains(id);
    }

    public void addMod(String id) {
        hullMods.add(id);
    }

    public void removeMod(String id) {
        hullMods.remove(id);
    }

    public void removeTag(String tag) {
        tags.remove(tag);
    }

    public Collection<String> getTags() {
        return tags;
    }

    public Collection<String> getNonBuiltInHullmods() {
        return new LinkedHashSet<>(hullMods);
    }

    public HullSpec getHullSpec() {
        if (hullSpec == null) hullSpec = new HullSpec(getHullId());
        return hullSpec;
    }
}
