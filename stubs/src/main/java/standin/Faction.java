/* Stand-in game: a faction, with its relations to others and its doctrine. */
package standin;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.FactionDoctrineAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.PersonAPI;

import java.util.LinkedHashMap;
import java.util.Map;

public class Faction implements FactionAPI {
    private final String id;
    private final Map<String, Float> relations = new LinkedHashMap<>();
    private final Doctrine doctrine = new Doctrine();
    private int people;

    public Faction(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public FactionDoctrineAPI getDoctrine() {
        return doctrine;
    }

    /**
     * Unlike the game, which draws a random name from the faction's name lists, this names the
     * person from the faction id and a running count, and always at level 5.
     */
    public PersonAPI createRandomPerson() {
        Person p = new Person();
        p.setFaction(id);
        p.setName(new FullName(id, "officer " + (++people), FullName.Gender.ANY));
        p.setLevel(5);
        return p;
    }

    /** Sets the relation to the level's lower bound, both ways when the other faction is in the sector. */
    public void setRelationship(String factionId, RepLevel level) {
        relations.put(factionId, level.getMin());
        if (Global.getSector() != null && Global.getSector().getFaction(factionId) instanceof Faction other && other != this) {
            other.relations.put(id, level.getMin());
        }
    }

    public RepLevel getRelationshipLevel(String factionId) {
        return RepLevel.getLevelFor(relations.getOrDefault(factionId, 0f));
    }

    public Map<String, Float> getRelations() {
        return relations;
    }

    public static class Doctrine implements FactionDoctrineAPI {
        private float autofitRandomizeProbability = 0.5f;
        private int shipSize = 3;
        private int numShips = 3;

        public Doctrine clone() {
            Doctrine d = new Doctrine();
            d.autofitRandomizeProbability = autofitRandomizeProbability;
            d.shipSize = shipSize;
            d.numShips = numShips;
            return d;
        }

        public void setAutofitRandomizeProbability(float probability) {
            autofitRandomizeProbability = probability;
        }

        public void setShipSize(int shipSize) {
            this.shipSize = shipSize;
        }

        public int getShipSize() {
            return shipSize;
        }

        public void setNumShips(int numShips) {
            this.numShips = numShips;
        }
    }
}
