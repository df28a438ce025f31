/* Stand-in for the game's BaseIntelPlugin: the flags and default hooks the mod's intel builds on. */
package com.fs.starfarer.api.impl.campaign.intel;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Unlike the game's base class, which can end intel after a delay or at once, isEnded here is
 * always false.
 */
public class BaseIntelPlugin implements IntelInfoPlugin {
    protected boolean important;
    protected boolean isNew;

    public void setImportant(Boolean important) {
        this.important = important != null && important;
    }

    public boolean isImportant() {
        return important;
    }

    public void setNew(Boolean isNew) {
        this.isNew = isNew != null && isNew;
    }

    public boolean isNew() {
        return isNew;
    }

    public Set<String> getIntelTags(SectorMapAPI map) {
        Set<String> tags = new LinkedHashSet<>();
        if (important) tags.add("important");
        return tags;
    }

    public void createIntelInfo(TooltipMakerAPI info, ListInfoMode mode) {
        info.addPara(getName(), 0f);
        addBulletPoints(info, mode);
    }

    protected void addBulletPoints(TooltipMakerAPI info, ListInfoMode mode) {
    }

    public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
    }

    protected String getName() {
        return getClass().getSimpleName();
    }

    public String getIcon() {
        return null;
    }

    public SectorEntityToken getMapLocation(SectorMapAPI map) {
        return null;
    }

    public boolean isEnded() {
        return false;
    }
}
