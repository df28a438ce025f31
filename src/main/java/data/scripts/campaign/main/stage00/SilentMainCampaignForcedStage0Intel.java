/*
 * Developer-mode prologue intel that points the map at a chosen target star system for the player
 * to travel to. Construction registers a SilentMainCampaignForcedStage0Plugin with the sector, so
 * jumps into star systems spawn the intercepting scavenger fleet while this intel is live. The
 * intel stays active only while the campaign stage is 0. When isEnded sees any other stage, it
 * unregisters that listener and ends.
 */
package data.scripts.campaign.main.stage00;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.campaign.main.SilentMainCampaignStats;

import java.util.Set;

// 序章：前往目标星系以开始剧情线。
public class SilentMainCampaignForcedStage0Intel extends BaseIntelPlugin {
    /**
     * Built with permaRegister false and added to the sector by hand in the constructor; isEnded
     * removes this same instance.
     */
    private final SilentMainCampaignForcedStage0Plugin plugin = new SilentMainCampaignForcedStage0Plugin(false);

    private final StarSystemAPI target;

    public SilentMainCampaignForcedStage0Intel() {
        Global.getSector().addListener(plugin);

        // The system returned for this memory key is what getMapLocation centers on, and getCenter
        // is called on it there, so it must not be null.
        target = SilentMainCampaignStats.pickSystem("$silent_main_s0_target_loc_id");

        setImportant(true);
        setNew(true);
    }

    @Override
    public Set<String> getIntelTags(SectorMapAPI map) {
        Set<String> tags = super.getIntelTags(map);
        tags.add("story_critical");
        return tags;
    }

    @Override
    public void createIntelInfo(TooltipMakerAPI info, ListInfoMode mode) {
        info.addPara(getName(), Misc.getBrightPlayerColor(), 0);

        addBulletPoints(info, ListInfoMode.MESSAGES);
    }

    @Override
    protected void addBulletPoints(TooltipMakerAPI info, ListInfoMode mode) {
        float pad = 3f;

        info.addPara(" - <开发者模式启用中> 已为你强制选取一目标星系以开始剧情线。", Misc.getGrayColor(), pad);
    }

    @Override
    public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
        float pad = 3f;
        float opad = 10f;

        info.addPara("如果你有意地不得不开启开发者模式并启用了这一 \"任务\" ，那么很抱歉，这不是你的问题，也不是我的问题。", opad);

        info.addSectionHeading("详情", Alignment.MID, opad);
        info.addPara(" - 前往目标星系以触发剧情线。", opad);
    }

    @Override
    protected String getName() {
        return "序";
    }

    @Override
    public String getIcon() {
        return "graphics/icons/missions/dead_drop.png";
    }

    @Override
    public SectorEntityToken getMapLocation(SectorMapAPI map) {
        return target.getCenter();
    }

    @Override
    public boolean isEnded() {
        // Any stage other than 0, including -1 for an abort, ends the prologue.
        final int stage = SilentMainCampaignStats.getStage();

        if (stage != 0) {
            // The intel unregisters here the listener it added, so jumps stop spawning fleets once
            // the stage moves on.
            Global.getSector().removeListener(plugin);
            return true;
        }

        return false;
    }
}
