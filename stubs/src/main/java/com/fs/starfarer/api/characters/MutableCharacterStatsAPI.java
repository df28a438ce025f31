/* Stand-in for the game's MutableCharacterStatsAPI: only the members the mod calls. */
package com.fs.starfarer.api.characters;

import com.fs.starfarer.api.ui.TextPanelAPI;

public interface MutableCharacterStatsAPI {
    int getLevel();
    void setLevel(int level);
    void setSkillLevel(String skillId, float level);
    long getXP();
    void addXP(long xp, TextPanelAPI textPanel);
}
