/*
 * Shows the stage-8 intel entry that sends the player back to the home planet, and keeps it open
 * only while SilentMainCampaignStats.getStage() returns 8. The constructor sets $missionImportant
 * on the home planet and on the getKK() person, and stores the planet as the map target. isEnded()
 * clears both flags once the stage is anything else, so that end check undoes what the constructor
 * set.
 */
package data.scripts.campaign.main.stage08;

import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.campaign.main.SilentMainCampaignStats;

import java.util.Set;

public class SilentMainCampaignStage8Intel extends BaseIntelPlugin {
    /**
     * Home planet captured at construction; isEnded() clears its flag through this field rather
     * than asking SilentMainCampaignStats again.
     */
    private PlanetAPI target;

    public SilentMainCampaignStage8Intel() {
        SilentMainCampaignStats.getHomePlanet().getMemoryWithoutUpdate().set("$missionImportant", true);
        SilentMainCampaignStats.getKK().getMemoryWithoutUpdate().set("$missionImportant", true);
        target = SilentMainCampaignStats.getHomePlanet();
        setImportant(true);
        setNew(true);
    }

    @Override
    public Set<String> getIntelTags(SectorMapAPI map) {
        Set<String> tags = super.getIntelTags(map);
        // Adds the story_critical tag on top of the default tags, so the entry appears under that
        // filter on the intel screen.
        tags.add("story_critical");
        return tags;
    }

    @Override
    public void createIntelInfo(TooltipMakerAPI info, ListInfoMode mode) {
        info.addPara(getName(), Misc.getBrightPlayerColor(), 0f);
        // The list mode is always passed as MESSAGES whatever mode arrives; addBulletPoints
        // ignores its mode in any case.
        addBulletPoints(info, ListInfoMode.MESSAGES);
    }

    protected void addBulletPoints(TooltipMakerAPI info, IntelInfoPlugin.ListInfoMode mode) {
        float pad = 3f;
        info.addPara("回到 帝国 主星，向 K.K. 确认情况。", Misc.getGrayColor(), pad);
    }

    @Override
    public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
        float opad = 10f;
        info.addPara("虽然成功击败了 长夜-级 带领的舰队，但是最终的结果却不尽如人意。", opad);
        info.addSectionHeading("详情", Alignment.MID, opad);

        info.addPara(" - 回到 帝国 主星，向 K.K. 确认情况。", opad);
    }

    @Override
    protected String getName() {
        return "午夜钟声-结束";
    }

    @Override
    public String getIcon() {
        return "graphics/icons/intel/tutorial_mission.png";
    }

    @Override
    public SectorEntityToken getMapLocation(SectorMapAPI map) {
        return target;
    }

    @Override
    public boolean isEnded() {
        int stage = SilentMainCampaignStats.getStage();
        // Any stage other than 8, earlier or later, ends the entry. The flag reset runs again on
        // every call that sees a non-8 stage.
        if(stage!=8) {
            //结束情报
            SilentMainCampaignStats.getKK().getMemoryWithoutUpdate().set("$missionImportant", false);
            target.getMemoryWithoutUpdate().set("$missionImportant", false);
            return true;
        }
        return false;
    }
}
