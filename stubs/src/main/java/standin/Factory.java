/* Stand-in game: the factory for markets, people, fleet members and fleets. */
package standin;

import com.fs.starfarer.api.FactoryAPI;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;

public class Factory implements FactoryAPI {
    public MarketAPI createMarket(String id, String name, int size) {
        return new Market(id, name, size);
    }

    public PersonAPI createPerson() {
        return new Person();
    }

    /**
     * The type is ignored, so a fighter wing id still gives a ship member, unlike the game.
     */
    public FleetMemberAPI createFleetMember(FleetMemberType type, String variantOrWingId) {
        return new FleetMember(variantOrWingId);
    }

    public CampaignFleetAPI createEmptyFleet(String factionId, String name, boolean aiMode) {
        return new Fleet(factionId, name);
    }
}
