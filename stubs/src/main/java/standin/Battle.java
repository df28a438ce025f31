/* Stand-in game: a campaign battle between the player's fleet and another, resolved at once: the fleet with more ships wins and the other loses all of its ships. */
package standin;

import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.listeners.FleetEventListener;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

import java.util.ArrayList;

public class Battle implements BattleAPI {
    private final Fleet one, two;
    private Fleet winner;

    public Battle(CampaignFleetAPI one, CampaignFleetAPI two) {
        this.one = (Fleet) one;
        this.two = (Fleet) two;
    }

    /** Fights the battle: the loser's ships are lost, then both fleets' listeners hear who won. Gives the winner. */
    public CampaignFleetAPI fight() {
        winner = one.getMembersListCopy().size() >= two.getMembersListCopy().size() ? one : two;
        Fleet loser = winner == one ? two : one;
        for (FleetMemberAPI m : loser.getMembersListCopy()) loser.removeFleetMember(m);
        for (Fleet f : new Fleet[]{one, two}) {
            for (FleetEventListener l : new ArrayList<>(f.getEventListeners())) l.reportBattleOccurred(f, winner, this);
        }
        return winner;
    }
}
