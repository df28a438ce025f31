/* Stand-in for the game's MarketAPI: only the members the mod calls. */
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.comm.CommDirectoryAPI;

public interface MarketAPI {
    String getId();
    String getName();
    int getSize();
    String getFactionId();
    void setFactionId(String factionId);
    SectorEntityToken getPrimaryEntity();
    void setPrimaryEntity(SectorEntityToken entity);
    void addCondition(String conditionId);
    void addIndustry(String industryId);
    Industry getIndustry(String industryId);
    void addSubmarket(String submarketId);
    void setSurveyLevel(SurveyLevel level);
    CommDirectoryAPI getCommDirectory();

    enum SurveyLevel {
        NONE,
        SEEN,
        PRELIMINARY,
        FULL,
    }
}
