/*
 * Tracks stage 2 of the main campaign as an intel entry, and that entry also decides how long the
 * stage's campaign listener stays registered. The constructor registers the listener, marks the
 * home planet as important and flags the entry as new and important. The entry's map location is
 * the home planet. isEnded polls the shared campaign stage and unregisters the listener once the
 * stage is no longer 2.
 */
package data.scripts.campaign.main.stage02;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.campaign.main.SilentMainCampaignStats;

import java.util.Set;

public class SilentMainCampaignStage2Intel extends BaseIntelPlugin {

    /**
     * Built with permaRegister false. isEnded must remove this exact instance, so the field keeps
     * the same object the constructor registered.
     */
    private final SilentMainCampaignStage2Plugin plugin = new SilentMainCampaignStage2Plugin(false);
    private final SectorEntityToken target;

    public SilentMainCampaignStage2Intel() {
        Global.getSector().addListener(plugin);
        target = SilentMainCampaignStats.getHomePlanet();
        // The reason key passed here only marks the home planet. Nothing in this class clears that
        // importance again.
        Misc.makeImportant(target, "silent_noreason");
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
        info.addPara(getName(), Misc.getBrightPlayerColor(), 0f);
        // The list view always shows the bullet in MESSAGES mode, whatever mode it was asked for.
        addBulletPoints(info, ListInfoMode.MESSAGES);
    }

    @Override
    protected void addBulletPoints(TooltipMakerAPI info, ListInfoMode mode) {
        float pad = 3f;
        info.addPara(" - 前往 人类联合帝国 掌控的 Ultima Vigilis 星系上报你的见闻。", Misc.getGrayColor(), pad);
    }

    @Override
    public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
        float opad = 10f;
        info.addPara("相信你刚才经历的这件事是一件分量够重的筹码，退一万步说，把这事告诉 帝国，被定为灭口目标的可能性怕是比告诉 霸主 或 英仙座联盟 要小的多，所以收益也绝对多的多。", opad);
        info.addSectionHeading("详情", Alignment.MID, opad);
        info.addPara(" - 前往 人类联合帝国 掌控的 Ultima Vigilis 星系。", opad);
    }

    @Override
    protected String getName() {
        return "开幕之夜";
    }

    @Override
    public String getIcon() {
        return "graphics/icons/intel/to_other.png";
    }

    @Override
    public SectorEntityToken getMapLocation(SectorMapAPI map) {
        return target;
    }

    @Override
    public boolean isEnded() {
        // Any stage other than 2 ends the entry, both a later stage and an earlier one. Every call
        // made in that state removes the listener again before returning true.
        int stage = SilentMainCampaignStats.getStage();
        if (stage != 2) {
            Global.getSector().removeListener(plugin);
            return true;
        }
        return false;
    }
}
