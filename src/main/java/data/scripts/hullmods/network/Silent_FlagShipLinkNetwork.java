/*
 * A hull mod that registers its ship with the combat engine as the network source, then picks one
 * of three network modes for that ship by installing a mode hull mod. When the ship enters combat,
 * it stores the ship in the engine's custom data under ID, where Silent_FlagShipLinkNetworkPlugin
 * picks it up. Each combat frame, while the variant has no mod starting with "Silent_Network", the
 * code reads a digit from a variant tag and installs the SEQ entry at that index. It then writes
 * the next digit back, so the choice rotates through the three modes.
 */
package data.scripts.hullmods.network;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.ShipAPI;

import java.util.Collection;

public class Silent_FlagShipLinkNetwork extends BaseHullMod {
    /**
     * The order sets each mode's index, 0 to 2, and the plugin's switch statements rely on it.
     */
    static final  String[] SEQ = {
            "Silent_NetworkAssault",
            "Silent_NetworkDefend",
            "Silent_NetworkRaid"
    };

    static final String ID= "silent_network_bonus";

    //Check applied mod
    static boolean checkHasMod(ShipAPI ship) {
        Collection<String> hullmods = ship.getVariant().getHullMods();
        for (String mod:hullmods) {
            if (mod.startsWith("Silent_Network")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void applyEffectsAfterShipAddedToCombatEngine(ShipAPI ship, String id) {
        // A later ship carrying this mod overwrites the entry, so the engine keeps only one source
        // at a time.
        Global.getCombatEngine().getCustomData().put(ID,ship);
    }

    @Override
    public void advanceInCombat(ShipAPI ship, float amount) {
        // Once a mode mod has been added, this check is true and the rotation stops running for
        // this ship.
        if (!checkHasMod(ship)) {
            // The variant tag remembers which mode comes next in the rotation
            Collection<String> tags = ship.getVariant().getTags();
            String last = null;
            for (String tag: tags) {
                if (tag.startsWith("Silent_Network")) {
                    last = tag;
                    break;
                }
            }
            if (last == null) {
                // With no tag yet, the rotation starts at index 0.
                last = "Silent_Network0";
            } else {
                tags.remove(last);
            }
            // The last character is converted from its ASCII digit. For example, "Silent_Network2"
            // gives 50 - 48 = 2, which installs SEQ[2], "Silent_NetworkRaid".
            int pt = last.charAt(last.length() - 1) - 48;
            ship.getVariant().addMod(SEQ[pt]);
            // Wraps from 2 back to 0, so the stored tag only ever ends in 0, 1 or 2.
            if (++pt >= 3) {
                pt -= 3;
            }
            ship.getVariant().addTag("Silent_Network" + pt);
        }
    }
}
