/*
 * Reports whether Nexerelin still lists the Imperium_of_Man faction; the checker plugin calls it
 * only after confirming the nexerelin mod is enabled.
 */
package data.scripts.campaign.main.checker;

import exerelin.utilities.NexUtilsFaction;

public class SilentMainCampaignCheckerNexHelper {
    public static boolean doesFactionExist() {
        return NexUtilsFaction.doesFactionExist("Imperium_of_Man");
    }
}
