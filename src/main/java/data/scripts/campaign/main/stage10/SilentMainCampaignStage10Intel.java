/*
 * Sets up stage 10 and shows its intel. The constructor picks a star system with pickSystem, adds
 * a custom station entity orbiting that system's star, marks the station mission-important and
 * assigns the getKK() person as its active person. It then registers a
 * SilentMainCampaignStage10Plugin listener, which reacts when the player jumps into the system
 * picked with the same key. The map pin points at the station, and the entry ends once the stage
 * is no longer 10.
 */
package data.scripts.campaign.main.stage10;

import com.fs.starfarer.api.Global;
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

public class SilentMainCampaignStage10Intel extends BaseIntelPlugin {
    private SectorEntityToken target;

    public SilentMainCampaignStage10Intel() {
        // SilentMainCampaignStage10Plugin.reportFleetJumped calls pickSystem with the same key.
        // Both must resolve to this system, or the station and the ambush end up in different
        // places.
        StarSystemAPI sys = SilentMainCampaignStats.pickSystem("$silent_main_s10_target_loc_key");
        target = sys.addCustomEntity("silent_main_s10_station", "隐秘的废弃空间站", "makeshift_station", "neutral");
        target.addTag("silent_main_s10_station_tag");
        // Orbit radius is 1.2 times the star radius: a star of radius 500 gives a 600-unit orbit.
        // The orbit starts at angle 0 and takes 15 days per revolution.
        target.setCircularOrbitPointingDown(sys.getStar(), 0f, sys.getStar().getRadius()*1.2f, 15f);
        target.getMemoryWithoutUpdate().set("$missionImportant", true);
        target.setActivePerson(SilentMainCampaignStats.getKK());

        // With false, the listener's constructor does not register itself, so this addListener
        // call is its only registration.
        Global.getSector().addListener(new SilentMainCampaignStage10Plugin(false));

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
        addBulletPoints(info, ListInfoMode.MESSAGES);
    }

    protected void addBulletPoints(TooltipMakerAPI info, IntelInfoPlugin.ListInfoMode mode) {
        float pad = 3f;
        info.addPara("你又收到了 K.K. 突然发来的消息，然而，这次似乎有些不同。", Misc.getGrayColor(), pad);
    }

    @Override
    public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
        float opad = 10f;
        info.addPara("你又收到了 K.K. 突然发来的消息，然而，这次她不再要求你前往主星，而是给出了一串未知的坐标——重点在于，她特意标黑强调了\"尽快过来\"。", opad);
        info.addSectionHeading("详情", Alignment.MID, opad);

        info.addPara(" - 尽快前往指定坐标寻找 K1eer4y Kora。", opad);

    }

    @Override
    protected String getName() {
        return "月光倒影";
    }

    @Override
    public String getIcon() {
        return "graphics/icons/missions/data_retrieval.png";
    }

    @Override
    public SectorEntityToken getMapLocation(SectorMapAPI map) {
        return target;
    }

    @Override
    public boolean isEnded() {
        int stage = SilentMainCampaignStats.getStage();
        // Any stage other than 10 ends the entry; the station entity created above stays in the
        // system.
        return stage != 10;
    }
}
