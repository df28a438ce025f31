/*
 * Intel entry telling the player that the Imperium_of_Man storyline was aborted; it is marked
 * important and new, tagged story_critical and placed on the campaign's home planet. The
 * constructor registers an unpaused every-frame script that adds each frame's time to elapsed.
 * Once elapsed passes 30, both that script and isEnded report finished, so the entry lives about
 * 30 seconds of unpaused play.
 */
package data.scripts.campaign.main.checker;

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

public class SilentMainCampaignStageAbortIntel extends BaseIntelPlugin {
    /**
     * Seconds of unpaused time since construction, written by the counting script and read by
     * isEnded.
     */
    float elapsed;

    public SilentMainCampaignStageAbortIntel() {
        this.setImportant(true);
        setNew(true);

        // The anonymous script updates this instance's elapsed field, so the counter does not
        // advance while the game is paused.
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
        // Title in the bright player color, then the bullet text in MESSAGES mode whatever mode
        // was requested.
        info.addPara(getName(), Misc.getBrightPlayerColor(), 0);

        addBulletPoints(info, ListInfoMode.MESSAGES);
    }

    @Override
    protected void addBulletPoints(TooltipMakerAPI info, ListInfoMode mode) {
        float pad = 3f;

        info.addPara("由于各方面的原因，和 人类联合帝国 有关的任务线就此终止。", Misc.getGrayColor(), pad);
    }

    @Override
    public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
        float opad = 10f;

        info.addPara("由于你放弃了进一步的合作，或者 人类联合帝国 主星遭到占领，甚至其本身已不复存" +
                "在。遗憾地，K.K. 已无法继续与您互动。", opad);

        info.addSectionHeading("详情", Alignment.MID, opad);
        info.addPara(" - 任务线就此终止。", opad);
    }

    @Override
    protected String getName() {
        return "任务中止";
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
        // Same threshold as the counting script: after 31 seconds elapsed is past 30, so the intel
        // and its counter stop together.
        return elapsed > 30;
    }
}
