/*
 * Directs the player to the empire's home planet for the next story step. The constructor takes
 * the planet from the shared campaign stats and sets a mission-important flag in the memory of
 * both that planet and the object returned by getKK. It then marks the intel as important and new.
 * The map pin follows that planet, and the intel ends as soon as the shared stage is no longer 6.
 */
package data.scripts.campaign.main.stage06;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.campaign.main.SilentMainCampaignStats;

import java.util.Set;

public class SilentMainCampaignStage6Intel extends BaseIntelPlugin {

    private SectorEntityToken target;

    public SilentMainCampaignStage6Intel() {
        // 主星
        target = SilentMainCampaignStats.getHomePlanet();
        // The flag is written straight into each entity's own memory, so this intel never clears
        // it when it ends.
        target.getMemoryWithoutUpdate().set("$missionImportant", true);
        SilentMainCampaignStats.getKK().getMemoryWithoutUpdate().set("$missionImportant", true);

        // 设置到情报中为重要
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
        info.addPara("你收到来自 K.K. 的消息，似乎她的下一步动作已经准备开始了。", Misc.getGrayColor(), pad);
    }

    @Override
    public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
        float opad = 10f;
        info.addPara("你收到来自 K.K. 的消息，似乎她的下一步动作已经准备开始了。", opad);
        info.addSectionHeading("详情", Alignment.MID, opad);
        info.addPara(" - 前往 人类联合帝国 主星 与 K1eer4y Kora 进行交流。", opad);
    }

    @Override
    protected String getName() {
        return "午夜钟声";
    }

    @Override
    public String getIcon() {
        return "graphics/icons/intel/to_other.png";
    }

    @Override
    public SectorEntityToken getMapLocation(SectorMapAPI map) {
        // Returns the planet stored by the constructor, which is where the map centers for this
        // intel.
        return target;
    }

    public boolean isEnded() {
        int stage = SilentMainCampaignStats.getStage();
        // Returns true for every stage except 6; for example, it is true once the stage reaches 7.
        return stage != 6;
    }
}
