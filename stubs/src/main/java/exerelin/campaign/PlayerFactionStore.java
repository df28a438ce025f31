/* Stand-in for Nexerelin's PlayerFactionStore: the faction the player starts in. */
package exerelin.campaign;

public class PlayerFactionStore {
    private static String playerFactionIdNGC = "player";

    public static String getPlayerFactionIdNGC() {
        return playerFactionIdNGC;
    }

    public static void setPlayerFactionIdNGC(String factionId) {
        playerFactionIdNGC = factionId;
    }
}
