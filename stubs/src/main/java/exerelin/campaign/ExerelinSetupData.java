/* Stand-in for Nexerelin's ExerelinSetupData: the new game's setup flags the mod sets. */
package exerelin.campaign;

public class ExerelinSetupData {
    private static ExerelinSetupData instance = new ExerelinSetupData();

    public boolean easyMode = false;
    public boolean freeStart = false;

    public static ExerelinSetupData getInstance() {
        return instance;
    }
}
