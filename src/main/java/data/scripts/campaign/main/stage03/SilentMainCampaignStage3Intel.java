/*
 * Tracks stage 3 of the main campaign as an intel entry that also creates the contact the player
 * must meet. The constructor builds that person and marks them mission-important. It stores them
 * in sector memory and in the important-people list, and adds them to the home planet's market
 * comm directory. The entry points to the home planet on the map. isEnded polls the shared stage
 * and clears the mission-important flags once the stage is no longer 3.
 */
package data.scripts.campaign.main.stage03;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.PersonImportance;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.ids.Voices;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.campaign.main.SilentMainCampaignStats;

import java.util.Set;

public class SilentMainCampaignStage3Intel extends BaseIntelPlugin {

    /**
     * The same home planet is used as the map location and as the market that hosts the contact.
     */
    private SectorEntityToken target;
    private final PersonAPI k1eer4ykora;

    public SilentMainCampaignStage3Intel() {
        target = SilentMainCampaignStats.getHomePlanet();
        // createKK leaves the id unset, so the id is assigned here before the person is stored
        // anywhere.
        k1eer4ykora = createKK();
        k1eer4ykora.setId("silent_main_kk");
        k1eer4ykora.getMemoryWithoutUpdate().set("$missionImportant", true);
        // Saves the person under a sector memory key so other code can look them up.
        Global.getSector().getMemoryWithoutUpdate().set("$silent_main_kk_key", k1eer4ykora);
        Global.getSector().getImportantPeople().addPerson(k1eer4ykora);
        // This line needs the home planet to have a market, because the person is added to that
        // market's comm directory.
        target.getMarket().getCommDirectory().addPerson(k1eer4ykora, 1);

        setImportant(true);
        setNew(true);
    }

    /**
     * Builds the contact's identity, faction, rank, post, importance and portrait. The id and the
     * memory flags are set by the constructor.
     */
    private PersonAPI createKK() {
        PersonAPI k1eer4ykora = Global.getFactory().createPerson();
        k1eer4ykora.addTag("silent_main_kk");
        k1eer4ykora.setName(new FullName("K1eer4y", "Kora", FullName.Gender.FEMALE));
        k1eer4ykora.setGender(FullName.Gender.FEMALE);
        k1eer4ykora.setRankId("silent_kk_rank");
        k1eer4ykora.setPostId("silent_kk_post");
        k1eer4ykora.setVoice(Voices.OFFICIAL);
        k1eer4ykora.setFaction("Imperium_of_Man");
        k1eer4ykora.setImportance(PersonImportance.HIGH);
        k1eer4ykora.setPortraitSprite("graphics/su_47/portraits/silent_kk_1.png");
        return k1eer4ykora;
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
        // As in the list view of the stage 2 entry, the bullet is always drawn in MESSAGES mode.
        addBulletPoints(info, ListInfoMode.MESSAGES);
    }

    @Override
    protected void addBulletPoints(TooltipMakerAPI info, ListInfoMode mode) {
        float pad = 3f;
        info.addPara(" - 前往 人类联合帝国 主星 帝国圣所 与 \"KK\" 进行会面。", Misc.getGrayColor(), pad);
    }

    @Override
    public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
        float opad = 10f;
        info.addPara("这件事已经完全超出了你的掌控，或许这次看似较为官方的交涉能让此回到正轨。", opad);
        info.addSectionHeading("详情", Alignment.MID, opad);
        info.addPara(" - 前往 人类联合帝国 主星 帝国圣所 与 \"KK\" 进行会面。", opad);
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
        // When the stage is no longer 3, the mission-important flags on the planet and the person
        // are cleared on every call. The person stays in the comm directory and in the
        // important-people list.
        int stage = SilentMainCampaignStats.getStage();
        if (stage != 3) {
            target.getMemoryWithoutUpdate().set("$missionImportant", false);
            k1eer4ykora.getMemoryWithoutUpdate().set("$missionImportant", false);
            return true;
        }
        return false;
    }
}
