/*
 * Tracks the story step where the player must restore a marked derelict ship. The constructor
 * finds the target entity once, flags it as important and marks the intel as new. The tooltip, map
 * and icon overrides then only read that stored target or fixed text. The intel stays live only
 * while the shared campaign stage reads 4.
 */
package data.scripts.campaign.main.stage04;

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

public class SilentMainCampaignStage4Intel extends BaseIntelPlugin {

    private SectorEntityToken target;

    public SilentMainCampaignStage4Intel() {
        // The system is looked up by the name stored in sector memory under this key, so that key
        // must be set before this intel is built.
        String sysName = Global.getSector().getMemoryWithoutUpdate().getString("$silent_main_s2_target_loc");
        StarSystemAPI sys = Global.getSector().getStarSystem(sysName);
        // 在星系中找到带标记的目标
        for (SectorEntityToken e : sys.getAllEntities()) {
            // The first tagged entity in the system becomes the target and the loop stops there,
            // so any later entity with the same tag is ignored.
            if (e.hasTag("silent_main_s2_rev")) {
                target = e;
                break;
            }
        }
        // The tag used for the search is also passed as the reason for marking the target
        // important.
        Misc.makeImportant(target, "silent_main_s2_rev");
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
        // The list entry always uses the MESSAGES bullet style, whatever mode is passed in.
        addBulletPoints(info, ListInfoMode.MESSAGES);
    }

    @Override
    protected void addBulletPoints(TooltipMakerAPI info, ListInfoMode mode) {
        float pad = 3f;
        info.addPara("在得到 人类联合帝国 的帮助后，你已经掌握了修复复仇-级的能力。", Misc.getGrayColor(), pad);
    }

    @Override
    public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
        float opad = 10f;
        info.addPara("在得到 人类联合帝国 的帮助后，你已经掌握了修复复仇-级的能力。", opad);
        info.addSectionHeading("详情", Alignment.MID, opad);
        info.addPara(" - 前往恢复 复仇-级，将其加入你的舰队。", opad);
    }

    @Override
    protected String getName() {
        return "开幕之夜-结束";
    }

    @Override
    public String getIcon() {
        return "graphics/icons/intel/log_to_derelict_ship.png";
    }

    @Override
    public SectorEntityToken getMapLocation(SectorMapAPI map) {
        return target;
    }

    public boolean isEnded() {
        // Any stage other than 4 ends this intel, whether earlier or later; for example, stage 5
        // returns true.
        int stage = SilentMainCampaignStats.getStage();
        return stage != 4;
    }
}
