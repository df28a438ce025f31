/*
 * Keeps exactly one of three alternating hullmods on a ship variant and moves to the next one each
 * time the player removes the current one. Variant tags record which of the three was last
 * installed, so after each ship creation a tag whose hullmod is missing signals a removal and
 * triggers the cycle Aux → Claymore → Cascade → Aux. Three other hullmods clear all three mods and
 * their tags. A final pass resolves a variant that ends up holding several of the three at once.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Silent_IomCoreHullMod extends BaseHullMod {
    // 三个功能hullmod的id
    public static final String ALTER_HULLMOD_AUX =
            "Silent_AuxFluxCapcitorHullMod";
    public static final String ALTER_HULLMOD_CLAYMORE =
            "Silent_ClaymoreShieldHullMod";
    public static final String ALTER_HULLMOD_CAS =
            "Silent_CascadeHullMod";
    /**
     * Installed and tagged when the variant has none of the three tags, so a fresh ship, or one
     * that had the blockers removed, starts the cycle at Aux.
     */
    public static final String ALTER_HULLMOD_DEFAULT =
            ALTER_HULLMOD_AUX;


    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        controlAlterHullmod(ship);
    }

    /**
     * The order matters: the blocker check, then the tag-driven cycling, and only after that the
     * duplicate cleanup, which reads what the cycling installed.
     */
    private void controlAlterHullmod(ShipAPI ship) {
        final ShipVariantAPI variant = ship.getVariant();

        // 装有以下任一hullmod时, 移除全部功能hullmod及其标记
        if (variant.hasHullMod("Silent_DimensionGapHullMod")
                || variant.hasHullMod("Silent_ImmuningFieldHullMod")
                || variant.hasHullMod("Silent_SingularityCore")) {
            // Tags are cleared along with the mods, so if the blocker is later removed, no tag
            // survives and the ship falls back to the default case.
            variant.removeTag(ALTER_HULLMOD_CLAYMORE);
            variant.removeTag(ALTER_HULLMOD_AUX);
            variant.removeTag(ALTER_HULLMOD_CAS);
            variant.removeMod(ALTER_HULLMOD_CLAYMORE);
            variant.removeMod(ALTER_HULLMOD_AUX);
            variant.removeMod(ALTER_HULLMOD_CAS);
            return;
        }

        // A tag means this code installed that mod; a tag without its mod means the player took
        // the mod off.
        final boolean flagClaymore = variant.hasTag(ALTER_HULLMOD_CLAYMORE);
        final boolean flagAux = variant.hasTag(ALTER_HULLMOD_AUX);
        final boolean flagCas = variant.hasTag(ALTER_HULLMOD_CAS);

        // 初见情况
        if (!flagClaymore && !flagAux && !flagCas) {
            variant.addMod(ALTER_HULLMOD_DEFAULT);
            variant.addTag(ALTER_HULLMOD_DEFAULT);
        }
        else if (flagAux && !variant.getHullMods().contains(ALTER_HULLMOD_AUX)) {
            // Example: the tag is Aux and Aux is gone, so the tag moves to Claymore and Claymore
            // is installed. On the next creation Claymore is present and nothing changes. The
            // else-if chain handles only the first stale tag it finds.
            variant.removeTag(ALTER_HULLMOD_AUX);
            putHullMod(ship, ALTER_HULLMOD_CLAYMORE);
            variant.addTag(ALTER_HULLMOD_CLAYMORE);
        }
        else if (flagClaymore && !variant.getHullMods().contains(ALTER_HULLMOD_CLAYMORE)) {
            variant.removeTag(ALTER_HULLMOD_CLAYMORE);
            putHullMod(ship, ALTER_HULLMOD_CAS);
            variant.addTag(ALTER_HULLMOD_CAS);
        }
        else if (flagCas && !variant.getHullMods().contains(ALTER_HULLMOD_CAS)) {
            variant.removeTag(ALTER_HULLMOD_CAS);
            putHullMod(ship, ALTER_HULLMOD_AUX);
            variant.addTag(ALTER_HULLMOD_AUX);
        }

        final boolean hasClaymore = variant.hasHullMod(ALTER_HULLMOD_CLAYMORE);
        final boolean hasAux = variant.hasHullMod(ALTER_HULLMOD_AUX);
        final boolean hasCas = variant.hasHullMod(ALTER_HULLMOD_CAS);

        // Starts with all three names and is trimmed to those actually present, then to those
        // without a tag.
        final Set<String> tempSet = new HashSet<>(List.of(
                ALTER_HULLMOD_CLAYMORE, ALTER_HULLMOD_AUX, ALTER_HULLMOD_CAS)
        );

        // 合法性维护
        final int sig = toSig(hasClaymore) + toSig(hasAux) + toSig(hasCas);
        // Example: the tag is Claymore and the player adds Aux. Both are present, so sig is 2 and
        // both are removed. The Claymore tag is dropped, leaving only Aux in the set, so Aux is
        // reinstalled and becomes the new tag.
        if (sig > 1) {
            // 同时装有多个时, 全部移除, 只重新装上未带标记的那个
            tempSet.retainAll(variant.getHullMods());
            // 从hullmod表移除
            variant.getHullMods().removeAll(tempSet);
            if (flagAux) {
                variant.removeTag(ALTER_HULLMOD_AUX);
                tempSet.remove(ALTER_HULLMOD_AUX);
            }
            if (flagClaymore) {
                variant.removeTag(ALTER_HULLMOD_CLAYMORE);
                tempSet.remove(ALTER_HULLMOD_CLAYMORE);
            }
            if (flagCas) {
                variant.removeTag(ALTER_HULLMOD_CAS);
                tempSet.remove(ALTER_HULLMOD_CAS);
            }
            // At least one present mod must be untagged here, since next() throws on an empty set.
            // If two remain, HashSet order decides which one is kept.
            final String target = tempSet.iterator().next();
            putHullMod(ship, target);
            variant.addTag(target);
        }
    }

    private int toSig(boolean flag) {
        return flag ? 1 : 0;
    }

    /**
     * Takes the non-built-in mods out of the hullmod collection, adds the new mod, then puts the
     * saved mods back after it.
     */
    private void putHullMod(ShipAPI ship, String mod) {
        // The snapshot is taken before the removal, so the restore step uses the names as they
        // were.
        final List<String> list = List.copyOf(ship.getVariant().getNonBuiltInHullmods());
        // 非内置hullmod表移除
        ship.getVariant().getHullMods()
                .removeIf(m -> ship.getVariant().getNonBuiltInHullmods().contains(m));
        // 新hullmod进入非内置表
        ship.getVariant().addMod(mod);
        // 旧的hullmod返回非内置表
        ship.getVariant().getHullMods()
                .addAll(list);
    }
}
