/*
 * Marks a quiet interval in the campaign and schedules the next stage. The intel records the
 * sector clock when it is created. Its constructor registers a per-frame script that compares
 * elapsed game days against that timestamp. Once 30 days have passed, the script calls the
 * stage-change command with 6, unless the stage has left 5 meanwhile (an abort), and then finishes
 * itself. The display overrides only show fixed text, and the intel counts as ended whenever the
 * shared stage is not 5.
 */
package data.scripts.campaign.main.stage05;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.impl.campaign.rulecmd.SilentMainCampaignChangeStageCMD;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.campaign.main.SilentMainCampaignStats;

import java.util.Set;

public class SilentMainCampaignStage5Intel extends BaseIntelPlugin {

    /**
     * This is assigned when the object is constructed, before the constructor body adds the
     * script, so the 30-day wait counts from the intel's creation.
     */
    private long stamp = Global.getSector().getClock().getTimestamp();

    public SilentMainCampaignStage5Intel() {
        setImportant(true);
        setNew(true);
        // 添加一个脚本，在30天后触发剧情阶段转换
        Global.getSector().addScript(new EveryFrameScript() {
            // Once this is true, isDone reports the script as finished, so the sector drops it and
            // the stage change fires only once.
            boolean done;

            public boolean runWhilePaused() {
                return false;
            }

            public boolean isDone() {
                return done;
            }

            public void advance(float amount) {
                // 检测时间
                if (Global.getSector().getClock().getElapsedDaysSince(stamp) < SilentMainCampaignStats.STAGE5_WAITING_TIME_DAYS) {
                    return;
                }

                // 触发阶段转换
                if (SilentMainCampaignStats.getStage() == 5) SilentMainCampaignChangeStageCMD.execute(6);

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
    public void createIntelInfo(TooltipMakerAPI info, ListInfoMode mode) {
        info.addPara(getName(), Misc.getBrightPlayerColor(), 0);
        // The MESSAGES style is forced here regardless of the mode argument.
        addBulletPoints(info, ListInfoMode.MESSAGES);
    }

    @Override
    protected void addBulletPoints(TooltipMakerAPI info, ListInfoMode mode) {
        float pad = 3f;
        info.addPara("似乎这件事到此为止了，但是你心里知道这只是暴风雨前的宁静。", Misc.getGrayColor(), pad);
    }

    @Override
    public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
        float pad = 3f;
        float opad = 10f;

        info.addPara("显然，尽管未被告知详细情况，但 人类联合帝国 内部名为 K.K. 的 舰队理事 似乎已将你视作重要的合作对象。", opad);
        info.addSectionHeading("详情", Alignment.MID, opad);
        info.addPara("K1eer4y Kora 目前动机不明，但似乎和 帝国 的关系并不会直接影响你与她的合作。", opad);
        info.addPara("但尽管如此，仍建议与 帝国 保持良好关系，以方便针对情况变动进行下一步行动。至少这样和她建立联系都会方便不少。", pad);
        info.addPara("K1eer4y 一定有更进一步的计划，或许，一段时间后就会重新收到来自她的邀请——或者是噩耗。", opad);
    }

    @Override
    protected String getName() {
        return "片刻宁静";
    }

    @Override
    public String getIcon() {
        return "graphics/icons/missions/extraction.png";
    }

    public boolean isEnded() {
        // Returns true for every stage except 5.
        int stage = SilentMainCampaignStats.getStage();
        return stage != 5;
    }
}
