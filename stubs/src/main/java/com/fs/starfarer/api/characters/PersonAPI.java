/* Stand-in for the game's PersonAPI: only the members the mod calls. */
package com.fs.starfarer.api.characters;

import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.PersonImportance;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;

public interface PersonAPI {
    String getId();
    void setId(String id);
    FullName getName();
    void setName(FullName name);
    void setGender(FullName.Gender gender);
    FactionAPI getFaction();
    void setFaction(String factionId);
    MutableCharacterStatsAPI getStats();
    String getPortraitSprite();
    void setPortraitSprite(String portraitSprite);
    void setPersonality(String personality);
    void setRankId(String rankId);
    void setPostId(String postId);
    void setVoice(String voice);
    void setImportance(PersonImportance importance);
    String getAICoreId();
    void setAICoreId(String aiCoreId);
    void addTag(String tag);
    boolean hasTag(String tag);
    MemoryAPI getMemoryWithoutUpdate();
}
