/*
 * Tracks the campaign step after the interception battle as a story-critical intel entry that
 * points the player to a station. The constructor resolves the station once from the system stored
 * under the stage-10 location key and keeps it as the map marker. The entry lists its title in the
 * player colour over one grey bullet, and it drops out of the intel list as soon as the shared
 * campaign stage is no longer 11.
 */
package data.scripts.campaign.main.stage11;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.campaign.main.SilentMainCampaignStats;

import java.util.Set;

public class SilentMainCampaignStage11Intel extends BaseIntelPlugin {
    private SectorEntityToken target;

    /**
     * Takes the system picked for the stage-10 location key and looks up the station by id, so the
     * marker points to the stage-10 meeting place rather than to a new one.
     */
    public SilentMainCampaignStage11Intel() {
        StarSystemAPI sys =  SilentMainCampaignStats.pickSystem("$silent_main_s10_target_loc_key");
        this.target = sys.getEntityById("silent_main_s10_station");
        this.setImportant(true);
        this.setNew(true);
    }

    public Set<String> getIntelTags(SectorMapAPI map) {
        Set<String> tags = super.getIntelTags(map);
        tags.add("story_critical");
        return tags;
    }

    @Override
    public void createIntelInfo(TooltipMakerAPI info, IntelInfoPlugin.ListInfoMode mode) {
        // The bullet is always drawn in MESSAGES mode, whatever mode the list asks for.
        info.addPara(this.getName(), Misc.getBrightPlayerColor(), 0.0F);
        this.addBulletPoints(info, IntelInfoPlugin.ListInfoMode.MESSAGES);
    }

    protected void addBulletPoints(TooltipMakerAPI info, IntelInfoPlugin.ListInfoMode mode) {
        float pad = 3.0F;
        info.addPara("前往特殊地点与 K.K. 进行会面。", Misc.getGrayColor(), pad);
    }

    @Override
    public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
        float opad = 10.0F;
        info.addPara("现在你成功击败了拦截你的 AI 舰队，现在准备继续前往 K.K. 给你提供的坐标。", opad);

        info.addSectionHeading("详情", Alignment.MID, opad);
        info.addPara(" - 前往特殊地点与 K1eer4y Kora 进行会面。", opad);
    }

    @Override
    protected String getName() {
        return "月光倒影-结束";
    }

    @Override
    public String getIcon() {
        return "graphics/icons/missions/data_retrieval.png";
    }

    @Override
    public SectorEntityToken getMapLocation(SectorMapAPI map) {
        return this.target;
    }

    /**
     * Ending is read live from the shared stage counter, so the entry closes as soon as the stage
     * moves past 11 or back before it.
     */
    @Override
    public boolean isEnded() {
        int stage = SilentMainCampaignStats.getStage();
        return stage != 11;
    }
}
