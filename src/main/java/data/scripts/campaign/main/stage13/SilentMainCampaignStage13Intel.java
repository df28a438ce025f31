/*
 * Story-critical intel for campaign stage 13 that points the player to the station in the system
 * picked under the stage-10 location key. The constructor marks both that station and K.K. as
 * mission-important. isEnded ends the intel for any stage other than 13 and clears both flags when
 * it does.
 */
package data.scripts.campaign.main.stage13;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.campaign.main.SilentMainCampaignStats;

import java.util.Set;

public class SilentMainCampaignStage13Intel extends BaseIntelPlugin{

    private SectorEntityToken target;

    public SilentMainCampaignStage13Intel() {
        // Reuses the stage-10 system and looks up its station by a fixed id.
        StarSystemAPI sys = SilentMainCampaignStats.pickSystem("$silent_main_s10_target_loc_key");
        target = sys.getEntityById("silent_main_s10_station");
        target.getMemoryWithoutUpdate().set("$missionImportant", true);
        SilentMainCampaignStats.getKK().getMemoryWithoutUpdate().set("$missionImportant", true);
        setImportant(true);
        setNew(true);
    }

    @Override
    public Set<String> getIntelTags(SectorMapAPI map) {
        Set<String> tags = super.getIntelTags(map);
        // The story_critical tag is added on top of the base tags.
        tags.add("story_critical");
        return tags;
    }

    @Override
    public void createIntelInfo(TooltipMakerAPI info, ListInfoMode mode) {
        info.addPara(getName(), Misc.getBrightPlayerColor(), 0f);
        // Always renders the MESSAGES bullet, whatever mode was passed in.
        addBulletPoints(info, ListInfoMode.MESSAGES);
    }

    protected void addBulletPoints(TooltipMakerAPI info, ListInfoMode mode) {
        float pad = 3f;

        info.addPara("白昼军团已被彻底击败，现在是时候回到 K.K. 的据点向她汇报情况了。", Misc.getGrayColor(), pad);
    }

    @Override
    public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
        float opad = 10f;
        info.addPara("这可能是一个值得庆祝的好日子，但是或许 K.K. 还有什么想和你说的。", opad);
        info.addSectionHeading("详情", Alignment.MID, opad);
        info.addPara(" - 前往 K1eer4y Kora 的据点与她进行交流。", opad);
    }

    protected String getName() {
        return "最终之夜";
    }

    @Override
    public String getIcon() {
        return "graphics/icons/missions/dead_drop.png";
    }

    @Override
    public SectorEntityToken getMapLocation(SectorMapAPI map) {
        return target;
    }
    @Override
    public boolean isEnded() {
        // The flags are cleared as a side effect of every check, so this repeats on each poll once
        // the stage has moved on. The intel ends exactly when the stage is not 13.
        int stage = SilentMainCampaignStats.getStage();
        if (stage != 13) {
            target.getMemoryWithoutUpdate().set("$missionImportant", false);
            SilentMainCampaignStats.getKK().getMemoryWithoutUpdate().set("$missionImportant", false);
        }
        return stage != 13;
    }
}
