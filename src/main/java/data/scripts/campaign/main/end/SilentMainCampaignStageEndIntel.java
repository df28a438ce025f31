/*
 * Intel entry announcing that the Imperium_of_Man storyline is complete; it is important, new,
 * tagged story_critical and pinned to the campaign's home planet. An unpaused every-frame script
 * added in the constructor sums frame time into elapsed. When elapsed exceeds 30, that script
 * finishes and isEnded returns true, so the entry expires on its own.
 */
package data.scripts.campaign.main.end;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.campaign.main.SilentMainCampaignStats;

import java.util.Set;

public class SilentMainCampaignStageEndIntel extends BaseIntelPlugin {
    /**
     * Running total of unpaused seconds, shared between the counting script and isEnded.
     */
    float elapsed;

    public SilentMainCampaignStageEndIntel() {
        this.setImportant(true);
        setNew(true);

        // The script captures this instance, so every copy of the intel keeps its own timer.
        Global.getSector().addScript(new EveryFrameScript() {
            @Override
            public boolean runWhilePaused() {
                return false;
            }

            @Override
            public boolean isDone() {
                return elapsed > 30;
            }

            @Override
            public void advance(float amount) {
                elapsed += amount;
            }
        });
    }

    @Override
    public Set<String> getIntelTags(SectorMapAPI map) {
        Set<String> tags = super.getIntelTags(map);
        tags.add("story_critical");
        return tags;
    }

    @Override
    public void createIntelInfo(TooltipMakerAPI info, ListInfoMode mode) {
        // The list entry is always built with MESSAGES mode for the bullet, ignoring the mode
        // passed in.
        info.addPara(getName(), Misc.getBrightPlayerColor(), 0);

        addBulletPoints(info, ListInfoMode.MESSAGES);
    }

    @Override
    protected void addBulletPoints(TooltipMakerAPI info, ListInfoMode mode) {
        float pad = 3f;

        info.addPara("和 人类联合帝国 有关的任务线就此完成。", Misc.getGrayColor(), pad);
    }

    @Override
    public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
        float opad = 10f;

        info.addPara("你为 K.K. 提供了巨大的实际帮助，现在 K.K. 需要继续在她的计划上忙碌。", opad);

        info.addSectionHeading("详情", Alignment.MID, opad);
        info.addPara(" - 任务线结束。", opad);
    }

    @Override
    protected String getName() {
        return "最终之夜-结束";
    }

    @Override
    public String getIcon() {
        return "graphics/icons/missions/dead_drop.png";
    }

    @Override
    public SectorEntityToken getMapLocation(SectorMapAPI map) {
        return SilentMainCampaignStats.getHomePlanet();
    }

    @Override
    public boolean isEnded() {
        // Returns true once more than 30 seconds have been counted, the same limit the counting
        // script uses in isDone.
        return elapsed > 30;
    }
}
