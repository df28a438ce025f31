/*
 * Builds the stage-two objective when this intel is created and shows it in the intel screen. The
 * constructor runs prepareStage2, which picks a target system through
 * SilentMainCampaignStats.pickSystem and places a salvageable main derelict in its outer area. It
 * also puts a tinted warning beacon with two small wrecks in hyperspace near the system and spawns
 * a hostile threat fleet guarding the derelict. The system's base name is stored in sector memory
 * under $silent_main_s2_target_loc, and the description and map marker read it back from there.
 * The intel reports itself ended whenever the campaign stage is anything other than 1.
 */
package data.scripts.campaign.main.stage01;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CustomCampaignEntityAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.impl.campaign.DerelictShipEntityPlugin;
import com.fs.starfarer.api.impl.campaign.WarningBeaconEntityPlugin;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.impl.campaign.procgen.themes.BaseThemeGenerator;
import com.fs.starfarer.api.impl.campaign.procgen.themes.DerelictThemeGenerator;
import com.fs.starfarer.api.impl.combat.threat.DisposableThreatFleetManager;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.campaign.main.SilentMainCampaignStats;

import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

public class SilentMainCampaignStage1Intel extends BaseIntelPlugin {
    public SilentMainCampaignStage1Intel() {
        // World setup happens during construction, so every new instance of this intel places
        // another full set of derelict, beacon, wrecks and fleet.
        prepareStage2();
        setImportant(true);
        setNew(true);
    }

    /**
     * Order matters: addDerelict returns the entity that addThreatFleet uses both as its defend
     * target and as its spawn point, so the derelict must exist before the fleet is made.
     */
    private void prepareStage2() {
        // Set up and place everything for stage 2
        SectorAPI sector = Global.getSector();

        // Random system picking
        StarSystemAPI sys = SilentMainCampaignStats.pickSystem("$silent_main_s2_target_loc_id");

        // Add the derelict
        SectorEntityToken revenge = addDerelict(sector, sys);

        // Add the beacon and scatter some smaller derelicts around it
        addBeaconAndSmallDerelict(sector, sys);

        // Add a threatening fleet
        addThreatFleet(sys, revenge);

        // Set the location name
        sector.getMemoryWithoutUpdate().set("$silent_main_s2_target_loc", sys.getBaseName());
    }

    private void addThreatFleet(StarSystemAPI sys, SectorEntityToken derelict) {
        // Add a hostile fleet to protect the derelict from salvage teams
        DisposableThreatFleetManager.ThreatFleetCreationParams threatParams = new DisposableThreatFleetManager.ThreatFleetCreationParams();
        // Requested composition is 0 capitals, 3 cruisers, 3 destroyers and 6 frigates, twelve
        // hulls in all.
        threatParams.fleetType = "patrolMedium";
        threatParams.numCapitals = 0;
        threatParams.numCruisers = 3;
        threatParams.numDestroyers = 3;
        threatParams.numFrigates = 6;
        CampaignFleetAPI threat = DisposableThreatFleetManager.createThreatFleet(threatParams, Misc.random);
        // The 1,000,000 duration keeps the fleet on its guard assignment at the derelict for a
        // very long time rather than letting it wander off.
        threat.addAssignment(FleetAssignment.DEFEND_LOCATION, derelict, 1000000f, "");
        Misc.makeHostile(threat);
        // Zero x and y offsets spawn the fleet right on top of the derelict it defends.
        sys.spawnFleet(derelict, 0f, 0f, threat);
    }

    private void addBeaconAndSmallDerelict(SectorAPI sector, StarSystemAPI sys) {
        // The beacon lives in hyperspace, so it is positioned relative to the system's hyperspace
        // anchor, 400 units away from it.
        SectorEntityToken anchor = sys.getHyperspaceAnchor();
        CustomCampaignEntityAPI beacon = sector.getHyperspace().addCustomEntity(
                "silent_beacon", "警告航标", "warning_beacon", "Imperium_of_Man");
        Vector2f loc = Misc.getPointAtRadius(anchor.getLocation(), 400f);
        beacon.setLocation(loc.x, loc.y);
        // Ping and glow are given the same stage-two colour so the beacon reads as one consistent
        // marker.
        beacon.getMemory().set(WarningBeaconEntityPlugin.PING_COLOR_KEY, SilentMainCampaignStats.STAGE2_BEACON_COLOR);
        beacon.getMemory().set(WarningBeaconEntityPlugin.GLOW_COLOR_KEY, SilentMainCampaignStats.STAGE2_BEACON_COLOR);
        beacon.addTag("silent_main_s2_beacon");

        // Called twice, so two separate wrecks end up around the beacon.
        addSmallDerelict(sector, beacon);
        addSmallDerelict(sector, beacon);
    }

    private void addSmallDerelict(SectorAPI sector, SectorEntityToken beacon) {
        // Add a small derelict near the beacon
        BaseThemeGenerator.EntityLocation location = new BaseThemeGenerator.EntityLocation();
        location.location = Misc.getPointAtRadius(beacon.getLocation(), 30f);
        location.type = BaseThemeGenerator.LocationType.OUTER_SYSTEM;

        // The wreck's hull comes from the given variant id, rolled with Misc.random and the
        // default S-mod probability.
        DerelictShipEntityPlugin.DerelictShipData params = DerelictShipEntityPlugin.createVariant("silent_x_ship_standard", Misc.random,
                DerelictShipEntityPlugin.getDefaultSModProb());

        // The wreck is created in hyperspace under the neutral faction and then repositioned 100
        // units from the beacon by the next two lines.
        SectorEntityToken derelict = BaseThemeGenerator.addSalvageEntity(
                sector.getHyperspace(), "wreck", "neutral", params);
        Vector2f loc = Misc.getPointAtRadius(beacon.getLocation(), 100f);
        derelict.setLocation(loc.x, loc.y);
    }

    private SectorEntityToken addDerelict(SectorAPI sector, StarSystemAPI sys) {
        sector.getMemoryWithoutUpdate().set("$silent_main_s2_target_loc", sys.getBaseName());

        // Add the derelict
        DerelictThemeGenerator generator = new DerelictThemeGenerator();
        BaseThemeGenerator.StarSystemData systemData = new BaseThemeGenerator.StarSystemData();
        systemData.system = sys;

        BaseThemeGenerator.EntityLocation location = new BaseThemeGenerator.EntityLocation();
        // The main derelict is placed 2000 units from the system's center.
        location.location = Misc.getPointAtRadius(sys.getCenter().getLocation(), 2000f);
        location.type = BaseThemeGenerator.LocationType.OUTER_SYSTEM;

        BaseThemeGenerator.AddedEntity ship = generator.addDerelictShip(systemData, location, "silent_revenge_standard");

        ship.entity.addTag("silent_main_s2_rev");
        // Marking it important under its own reason key keeps it highlighted until that same key
        // is used to unmark it.
        Misc.makeImportant(ship.entity, "silent_main_s2_rev");

        ship.entity.setDiscoveryXP(500f);
        // The special data names the hull and its ship name; the two boolean flags are passed
        // straight through to getSpecialData.
        SilentRevengeDerelictSalvageSpecial.SilentRevengeRecoverySpecialData salData =
                SilentRevengeDerelictSalvageSpecial.getSpecialData(ship.entity, "复仇-级", true, true);
        salData.addShip(new SilentRevengeDerelictSalvageSpecial.SilentPerShipData(
                "silent_revenge_standard", "复仇女神"));

        // Stored in the entity's own memory under $salvageSpecialData so the salvage interaction
        // on this derelict carries the recovery data.
        ship.entity.getMemoryWithoutUpdate().set("$salvageSpecialData", salData);

        return ship.entity;
    }

    @Override
    public Set<String> getIntelTags(SectorMapAPI map) {
        // Extends the parent's tag set rather than replacing it, adding only story_critical.
        Set<String> tags = super.getIntelTags(map);
        tags.add("story_critical");
        return tags;
    }

    public void createIntelInfo(TooltipMakerAPI info, IntelInfoPlugin.ListInfoMode mode) {
        info.addPara(getName(), Misc.getBrightPlayerColor(), 0f);

        // The incoming mode is not used; the bullet list is always built with MESSAGES.
        addBulletPoints(info, IntelInfoPlugin.ListInfoMode.MESSAGES);
    }

    protected void addBulletPoints(TooltipMakerAPI info, IntelInfoPlugin.ListInfoMode mode) {
        float pad = 3f;
        info.addPara(" - 你获得了一个诡异的勘探情报，指向一艘据称十分独特的废弃舰船。", Misc.getGrayColor(), pad);
    }

    public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
        float pad = 3f;
        float opad = 10f;

        info.addPara("你获得了一个诡异的勘探情报，指向一艘据称十分独特的废弃舰船。", opad);

        info.addSectionHeading("详情", Alignment.MID, opad);

        // Reads back the system name that prepareStage2 wrote to sector memory.
        String name = (String) Global.getSector().getMemoryWithoutUpdate().get("$silent_main_s2_target_loc");

        // The %s placeholder is filled with the system name in the highlight colour.
        info.addPara("据情报所述，该遗弃舰位于 %s 星系的中心附近。", opad, Misc.getHighlightColor(), name);

        info.addPara(" - 前往目标地点并尝试回收该遗弃舰。", pad);
        info.addPara(" - 注意，目标星系可能存在未知威胁。", pad);
    }

    protected String getName() {
        return "开幕之夜";
    }

    public String getIcon() {
        return "graphics/icons/intel/log_to_derelict_ship.png";
    }

    public SectorEntityToken getMapLocation(SectorMapAPI map) {
        // Looks up the system by the stored base name and returns its center, so the map marker
        // points at the system rather than the exact derelict.
        String name = (String) Global.getSector().getMemoryWithoutUpdate().get("$silent_main_s2_target_loc");
        return Global.getSector().getStarSystem(name).getCenter();
    }

    public boolean isEnded() {
        // For example, stage 1 gives false so the intel stays active, while stage 2 gives true and
        // the intel ends.
        int stage = SilentMainCampaignStats.getStage();
        return stage != 1;
    }
}
