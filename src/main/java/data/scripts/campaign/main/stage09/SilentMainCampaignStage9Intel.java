/*
 * Combines the stage-9 intel entry with a timer. The constructor records the sector clock
 * timestamp and adds a sector EveryFrameScript that waits until 14 in-game days have passed and
 * then calls SilentMainCampaignChangeStageCMD.execute(10) once, if the stage is still 9. The
 * script belongs to the sector, not to the intel, so its lifetime depends only on its own done
 * flag. isEnded() reports the entry finished whenever getStage() differs from 9, and the rest only
 * builds the list and detail text.
 */
package data.scripts.campaign.main.stage09;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.impl.campaign.rulecmd.SilentMainCampaignChangeStageCMD;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.campaign.main.SilentMainCampaignStats;

import java.util.Set;

public class SilentMainCampaignStage9Intel extends BaseIntelPlugin {
    /**
     * Sector clock timestamp at creation; the elapsed-days check in the timer script counts from
     * this value.
     */
    private long stamp;
    public SilentMainCampaignStage9Intel() {
        stamp = Global.getSector().getClock().getTimestamp();
        setImportant(true);
        setNew(true);

        // The anonymous script reads stamp from this instance and is registered on the sector, so
        // it keeps being advanced whether or not the intel entry has ended.
        Global.getSector().addScript(new EveryFrameScript() {
            boolean done;
            @Override
            public boolean runWhilePaused() {
                // Returning false means advance is not called while the game is paused.
                return false;
            }

            @Override
            public boolean isDone() {
                return done;
            }

            @Override
            public void advance(float amount) {
                // Example: with stamp taken on day 0, every frame before day 14 returns here, and
                // the first frame at 14.0 days or later triggers the stage change.
                if (Global.getSector().getClock().getElapsedDaysSince(stamp) < SilentMainCampaignStats.STAGE9_WAITING_TIME_DAYS) return;

                if (SilentMainCampaignStats.getStage() == 9) SilentMainCampaignChangeStageCMD.execute(10);
                // Setting done after the call makes the stage change fire at most once; after that
                // isDone() is true and the sector drops the script.
                done = true;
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
    public void createIntelInfo(TooltipMakerAPI info, IntelInfoPlugin.ListInfoMode mode) {
        info.addPara(getName(), Misc.getBrightPlayerColor(), 0f);

        addBulletPoints(info, ListInfoMode.MESSAGES);
    }

    protected void addBulletPoints(TooltipMakerAPI info, IntelInfoPlugin.ListInfoMode mode) {
        float pad = 3f;
        info.addPara("K.K. 提到的这场 \"下一次合作\" 随时都有可能开始。", Misc.getGrayColor(), pad);
    }

    @Override
    public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
        float pad = 3f;
        float opad = 10f;
        info.addPara("K.K. 提到的这场 \"下一次合作\" 随时都有可能开始，但有关她的疑问却如同乌云一般越积越多。", opad);
        info.addSectionHeading("详情", Alignment.MID, opad);
        info.addPara("按照 K1eer4y Kora 的说法，合作将会进一步进行，且她很快就会找到一个 \"更劲爆，更万无一失\" 的大计划与你一同商讨。", opad);
        info.addPara("然而，目前仍需等待局势发展。", pad);
    }

    @Override
    protected String getName() {
        return "暗流涌动";
    }

    @Override
    public String getIcon() {
        return "graphics/icons/missions/extraction.png";
    }

    @Override
    public boolean isEnded() {
        int stage = SilentMainCampaignStats.getStage();
        // Any stage other than 9 ends the entry, including a stage set by the timer above.
        return stage != 9;
    }
}
