/* Stand-in game: a market, with conditions, industries (special items, AI cores), submarkets and its comm directory. */
package standin;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.comm.CommDirectoryAPI;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.PersonAPI;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Market implements MarketAPI, CommDirectoryAPI {
    private final String id, name;
    private final int size;
    private String factionId;
    private SectorEntityToken primaryEntity;
    private SurveyLevel surveyLevel = SurveyLevel.NONE;
    private final List<String> conditions = new ArrayList<>();
    private final Map<String, MarketIndustry> industries = new LinkedHashMap<>();
    private final List<String> submarkets = new ArrayList<>();
    private final List<PersonAPI> commDirectory = new ArrayList<>();

    public Market(String id, String name, int size) {
        this.id = id;
        this.name = name;
        this.size = size;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }

    public String getFactionId() {
        return factionId;
    }

    public void setFactionId(String factionId) {
        this.factionId = factionId;
    }

    public SectorEntityToken getPrimaryEntity() {
        return primaryEntity;
    }

    public void setPrimaryEntity(SectorEntityToken entity) {
        primaryEntity = entity;
    }

    public void addCondition(String conditionId) {
        conditions.add(conditionId);
    }

    public List<String> getConditions() {
        return conditions;
    }

    public void addIndustry(String industryId) {
        industries.putIfAbsent(industryId, new MarketIndustry(industryId));
    }

    public Industry getIndustry(String industryId) {
        return industries.get(industryId);
    }

    public Map<String, MarketIndustry> getIndustries() {
        return industries;
    }

    public void addSubmarket(String submarketId) {
        if (!submarkets.contains(submarketId)) submarkets.add(submarketId);
    }

    public List<String> getSubmarkets() {
        return submarkets;
    }

    public void setSurveyLevel(SurveyLevel level) {
        surveyLevel = level;
    }

    public SurveyLevel getSurveyLevel() {
        return surveyLevel;
    }

    public CommDirectoryAPI getCommDirectory() {
        return this;
    }

    public void addPerson(PersonAPI person, int index) {
        commDirectory.add(Math.max(0, Math.min(index, commDirectory.size())), person);
    }

    public List<PersonAPI> getPeople() {
        return commDirectory;
    }

    public static class MarketIndustry implements Industry {
        private final String id;
        private SpecialItemData specialItem;
        private String aiCoreId;

        public MarketIndustry(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public SpecialItemData getSpecialItem() {
            return specialItem;
        }

        public void setSpecialItem(SpecialItemData specialItem) {
            this.specialItem = specialItem;
        }

        public String getAICoreId() {
            return aiCoreId;
        }

        public void setAICoreId(String aiCoreId) {
            this.aiCoreId = aiCoreId;
        }

        public String toString() {
            return id + (specialItem != null ? " +" + specialItem.getId() : "") + (aiCoreId != null ? " +" + aiCoreId : "");
        }
    }
}
