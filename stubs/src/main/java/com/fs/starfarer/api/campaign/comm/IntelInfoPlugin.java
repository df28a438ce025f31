/* Stand-in for the game's IntelInfoPlugin: only the members the mod calls or overrides. */
package com.fs.starfarer.api.campaign.comm;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import java.util.Set;

public interface IntelInfoPlugin {
    void createIntelInfo(TooltipMakerAPI info, ListInfoMode mode);
    void createSmallDescription(TooltipMakerAPI info, float width, float height);
    Set<String> getIntelTags(SectorMapAPI map);
    String getIcon();
    SectorEntityToken getMapLocation(SectorMapAPI map);
    boolean isEnded();
    boolean isImportant();
    boolean isNew();

    enum ListInfoMode {
        INTEL,
        MAP_TOOLTIP,
        IN_DESC,
        MESSAGES,
    }
}
