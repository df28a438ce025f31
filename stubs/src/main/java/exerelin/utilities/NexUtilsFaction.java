/* Stand-in for Nexerelin's NexUtilsFaction: asks the stand-in sector whether a faction exists, that is, holds a market. */
package exerelin.utilities;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.econ.MarketAPI;

import standin.Sector;

public class NexUtilsFaction {
    public static boolean doesFactionExist(String factionId) {
        for (MarketAPI m : ((Sector) Global.getSector()).getAllMarkets()) {
            if (factionId.equals(m.getFactionId())) return true;
        }
        return false;
    }
}
