/* Stand-in for Nexerelin's NexUtilsFaction: asks the stand-in sector whether a faction exists. */
package exerelin.utilities;

import com.fs.starfarer.api.Global;

public class NexUtilsFaction {
    public static boolean doesFactionExist(String factionId) {
        return Global.getSector().getFaction(factionId) != null;
    }
}
