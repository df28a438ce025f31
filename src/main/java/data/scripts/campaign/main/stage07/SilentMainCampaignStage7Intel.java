/*
 * Tracks the stage-seven goal: destroy a guardian fleet spawned in a system picked when the intel
 * is created. The constructor clears $missionImportant on earlier targets, picks the system and
 * calls createGuardianFleet. That method builds the fleet, stores it in sector memory under
 * $silent_main_s7_fleet_key, and attaches a listener that rebuilds it if it vanishes or wins a
 * battle. Encounters with the fleet use LN_FIDConfig, whose delegate replaces a wiped-out fleet
 * with a wreck carrying SilentLongNightSalvageSpecial data. That special advances the stage, which
 * ends this intel.
 */
package data.scripts.campaign.main.stage07;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.CampaignEventListener;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CustomCampaignEntityAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.FactionDoctrineAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.listeners.FleetEventListener;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.BattleCreationContext;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.DerelictShipEntityPlugin;
import com.fs.starfarer.api.impl.campaign.FleetEncounterContext;
import com.fs.starfarer.api.impl.campaign.FleetInteractionDialogPluginImpl;
import com.fs.starfarer.api.impl.campaign.RuleBasedInteractionDialogPluginImpl;
import com.fs.starfarer.api.impl.campaign.fleets.FleetFactoryV3;
import com.fs.starfarer.api.impl.campaign.fleets.FleetParamsV3;
import com.fs.starfarer.api.impl.campaign.ids.FleetTypes;
import com.fs.starfarer.api.impl.campaign.ids.Personalities;
import com.fs.starfarer.api.impl.campaign.ids.Skills;
import com.fs.starfarer.api.impl.campaign.ids.Tags;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.impl.campaign.procgen.themes.RemnantSeededFleetManager;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.campaign.main.SilentMainCampaignStats;

import java.util.List;
import java.util.Set;

/**
 * 第七阶段：前往目标星系击败守卫舰队
 */
public class SilentMainCampaignStage7Intel extends BaseIntelPlugin {

    /**
     * System picked by the constructor. Its center anchors the patrol, the spawn point and the map
     * marker.
     */
    private StarSystemAPI target;

    public SilentMainCampaignStage7Intel() {
        SilentMainCampaignStats.getHomePlanet().getMemoryWithoutUpdate().set("$missionImportant", false);
        SilentMainCampaignStats.getKK().getMemoryWithoutUpdate().set("$missionImportant", false);
        // The returned system must be non-null, since the next line and getMapLocation both call
        // getCenter on it.
        target = SilentMainCampaignStats.pickSystem("$silent_main_s7_target_loc_key");
        createGuardianFleet(target.getCenter());
        setImportant(true);
        setNew(true);
    }

    /**
     * The parameter shadows the field. The listener below captures it, so every respawn reuses the
     * same anchor point.
     */
    private void createGuardianFleet(SectorEntityToken target) {
        // A previous guardian is despawned with REACHED_DESTINATION, a reason its listener
        // ignores. Replacing it therefore starts no extra respawn. The memory slot is cleared
        // before the new fleet is stored.
        Object old = Global.getSector().getMemoryWithoutUpdate().get("$silent_main_s7_fleet_key");
        if (old instanceof CampaignFleetAPI) {
            ((CampaignFleetAPI) old).despawn(CampaignEventListener.FleetDespawnReason.REACHED_DESTINATION, null);
            Global.getSector().getMemoryWithoutUpdate().set("$silent_main_s7_fleet_key", null);
        }
        PlanetAPI source = SilentMainCampaignStats.getHomePlanet();
        // The commander is built by hand, so its level, skills and personality are fixed. It goes
        // to the factory as params.commander and is set again as the flagship captain after
        // creation.
        PersonAPI commander = Global.getFactory().createPerson();
        commander.getStats().setLevel(10);
        commander.setFaction("Imperium_of_Man");
        commander.getStats().setSkillLevel(Skills.COMBAT_ENDURANCE, 2);
        commander.getStats().setSkillLevel(Skills.IMPACT_MITIGATION, 1);
        commander.getStats().setSkillLevel(Skills.HELMSMANSHIP, 2);
        commander.getStats().setSkillLevel(Skills.MISSILE_SPECIALIZATION, 2);
        commander.getStats().setSkillLevel(Skills.FLUX_REGULATION, 2);
        commander.getStats().setSkillLevel(Skills.DAMAGE_CONTROL, 1);
        commander.setPortraitSprite("graphics/su_47/portraits/silent_mushroom.png");
        commander.setName(new FullName("Mush","The room", FullName.Gender.MALE));
        commander.setPersonality(Personalities.AGGRESSIVE);

        FleetParamsV3 params = new FleetParamsV3();
        // The doctrine is cloned, so the changes below affect only this fleet and not the home
        // planet's faction doctrine.
        FactionDoctrineAPI doctrine = source.getFaction().getDoctrine().clone();
        // Setting this to 0 turns off randomized autofit for the generated ships.
        doctrine.setAutofitRandomizeProbability(0f);
        doctrine.setShipSize(1);
        doctrine.setNumShips(4);
        params.doctrineOverride = doctrine;
        // Fleet size comes from 300 combat points. ignoreMarketFleetSizeMult below stops the
        // source market from scaling that figure.
        params.combatPts = SilentMainCampaignStats.STAGE7_FLEET_PTS;
        params.quality = 999f;
        params.source = source.getMarket();
        params.fleetType = FleetTypes.TASK_FORCE;
        params.factionId = "Imperium_of_Man";
        params.timestamp = Global.getSector().getClock().getTimestamp();
        params.maxOfficersToAdd = SilentMainCampaignStats.STAGE7_FLEET_MAX_OFFICER_CNT;
        params.averageSMods = 1;
        params.commander = commander;
        // The flagship uses variant changye_SP, the same variant addDerelict uses for the wreck.
        params.flagshipVariantId = "changye_SP";
        params.ignoreMarketFleetSizeMult = true;
        params.withOfficers = true;
        params.modeOverride = FactionAPI.ShipPickMode.PRIORITY_THEN_ALL;
        CampaignFleetAPI fleet = FleetFactoryV3.createFleet(params);
        // The patrol is given a duration of 1000000, so it does not end on its own in normal play.
        fleet.addAssignment(FleetAssignment.PATROL_SYSTEM, target, 1000000f, "执行巡逻任务");
        // These flags make the fleet hostile, aggressive and always pursuing. Fighting it costs no
        // reputation, and its ships cannot be recovered.
        fleet.getMemoryWithoutUpdate().set("$cfai_makeHostile", true);
        fleet.getMemoryWithoutUpdate().set("$cfai_makeAggressive", true);
        fleet.getMemoryWithoutUpdate().set("$noRepImpact", true);
        fleet.getMemoryWithoutUpdate().set("$noShipRecovery", true);
        fleet.getMemoryWithoutUpdate().set("$cfai_makeAlwaysPursue", true);
        fleet.getMemoryWithoutUpdate().set("$missionImportant", true);
        fleet.addTag("silent_main_s7_fleet");
        fleet.setName("特殊防卫战斗群");
        // Stored here so that createSmallDescription can read the current guardian back, including
        // any respawn.
        Global.getSector().getMemoryWithoutUpdate().set("$silent_main_s7_fleet_key", fleet);

        fleet.getFlagship().setCaptain(commander);
        // Every variant is tagged NO_AUTOFIT so its fit stays as the factory built it.
        fleet.getMembersWithFightersCopy().forEach(m ->{
            m.getVariant().addTag(Tags.NO_AUTOFIT);
        });
        // The fleet interaction dialog reads a config generator from this memory key, so
        // encounters with this fleet use LN_FIDConfig.
        fleet.getMemoryWithoutUpdate().set("$fidConifgGen", new LN_FIDConfig());
        // 舰队因其他原因消失或未被玩家击败时，重新生成守卫舰队
        fleet.addEventListener(new FleetEventListener() {
            @Override
            public void reportFleetDespawnedToListener(CampaignFleetAPI fleet, CampaignEventListener.FleetDespawnReason reason, Object param) {
                // Any despawn other than destruction in battle, or the replacement path above,
                // spawns a new guardian at the same point.
                if (!(reason == CampaignEventListener.FleetDespawnReason.DESTROYED_BY_BATTLE || reason == CampaignEventListener.FleetDespawnReason.REACHED_DESTINATION)) {
                    createGuardianFleet(target);
                    return;
                }
            }

            @Override
            public void reportBattleOccurred(CampaignFleetAPI fleet, CampaignFleetAPI primaryWinner, BattleAPI battle) {
                // If anyone but the player wins a battle involving this fleet, a guardian is
                // rebuilt. createGuardianFleet despawns the stored fleet first, so only one
                // guardian is kept.
                if (primaryWinner != Global.getSector().getPlayerFleet()){
                    createGuardianFleet(target);
                }
            }
        });
        // Spawns the fleet in the target's star system with 3000 passed for both offsets from the
        // target point.
        target.getStarSystem().spawnFleet(target, 3000f, 3000f, fleet);
    }

    @Override
    public Set<String> getIntelTags(SectorMapAPI map) {
        Set<String> tags = super.getIntelTags(map);
        // Adds the story_critical tag to the base intel tags.
        tags.add("story_critical");
        return tags;
    }

    @Override
    public void createIntelInfo(TooltipMakerAPI info, ListInfoMode mode) {
        info.addPara(getName(), Misc.getBrightPlayerColor(), 0f);
        // The list entry is always drawn in MESSAGES mode, whatever mode is passed in.
        addBulletPoints(info, ListInfoMode.MESSAGES);
    }

    protected void addBulletPoints(TooltipMakerAPI info, ListInfoMode mode) {
        float pad = 3f;
        info.addPara("做好充足准备，并前往击败目标舰队。", Misc.getGrayColor(), pad);
    }

    @Override
    public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
        float pad = 3f;
        float opad = 10f;
        info.addPara("K.K. 的下一步是歼灭一支威胁程度极高的舰队。", opad);
        info.addSectionHeading("详情", Alignment.MID, opad);
        info.addPara(" - 做好充足准备，并前往击败目标舰队。", opad);
        info.addPara(" - 敌军舰队可能包括如下舰船。", pad);
        // The fleet is read from sector memory, so the list follows respawns.
        CampaignFleetAPI fleet = Global.getSector().getMemoryWithoutUpdate().getFleet("$silent_main_s7_fleet_key");
        List<FleetMemberAPI> mems = fleet.getMembersWithFightersCopy();
        // Shows at most 10 ships, 6 per row, with the icon size set by the width less 14 on each
        // side. For example, a width of 400 gives (400 - 28) / 6 = 62.
        info.addShipList(6, 8, (width - 14f*2) / 6, Misc.getBasePlayerColor(), mems.subList(0, Math.min(10, mems.size())), opad);
    }

    protected String getName() {
        return "午夜钟声";
    }

    @Override
    public String getIcon() {
        return "graphics/icons/intel/tutorial_mission.png";
    }

    @Override
    public SectorEntityToken getMapLocation(SectorMapAPI map) {
        return target.getCenter();
    }

    @Override
    public boolean isEnded() {
        int stage = SilentMainCampaignStats.getStage();
        // The intel ends as soon as the stage is anything other than 7, for example after the
        // salvage special sets it to 8.
        return stage != 7;
    }

    /**
     * Dialog setup for guardian encounters: pursuit is forced, the fleet is not dismissed on
     * leave, and standard salvage is off. The delegate handles loot, leaving and battle setup.
     */
    private static class LN_FIDConfig implements FleetInteractionDialogPluginImpl.FIDConfigGen {
        public FleetInteractionDialogPluginImpl.FIDConfig createConfig() {
            FleetInteractionDialogPluginImpl.FIDConfig config = new FleetInteractionDialogPluginImpl.FIDConfig();
            config.showTransponderStatus = false;
            config.showEngageText = false;
            config.alwaysPursue = true;
            config.dismissOnLeave = false;
            config.withSalvage = false;
            config.printXPToDialog = true;
            config.noSalvageLeaveOptionText = "继续";
            config.delegate = new FleetInteractionDialogPluginImpl.BaseFIDDelegate() {

                @Override
                public void postPlayerSalvageGeneration(InteractionDialogAPI dialog,
                                                        FleetEncounterContext context, CargoAPI salvage) {
                    // Loot is handed to the remnant fleet config's delegate, which reuses its
                    // post-salvage step on the same cargo.
                    FleetInteractionDialogPluginImpl.FIDConfig config = new RemnantSeededFleetManager.RemnantFleetInteractionConfigGen().createConfig();
                    config.delegate.postPlayerSalvageGeneration(dialog, context, salvage);
                }

                @Override
                public void notifyLeave(InteractionDialogAPI dialog) {
                    SectorEntityToken other = dialog.getInteractionTarget();
                    if (other instanceof CampaignFleetAPI) {
                        CampaignFleetAPI fleet = (CampaignFleetAPI) other;
                        // If the fleet still has ships, the dialog just closes. Only an emptied
                        // fleet leads to the wreck.
                        if (!fleet.isEmpty()) {
                            dialog.dismiss();
                            return;
                        }
                        // 舰队被全歼后，在原地留下带特殊打捞事件的残骸
                        SectorEntityToken entity = addDerelict(fleet);
                        // The same dialog is retargeted at the wreck and given a new plugin, whose
                        // init starts rule scripts from the AfterLongNightDefeat trigger without
                        // closing the dialog.
                        dialog.setInteractionTarget(entity);
                        RuleBasedInteractionDialogPluginImpl plugin = new RuleBasedInteractionDialogPluginImpl("AfterLongNightDefeat");
                        dialog.setPlugin(plugin);
                        plugin.init(dialog);
                        return;
                    }
                    dialog.dismiss();
                }

                private SectorEntityToken addDerelict(SectorEntityToken fleet){
                    DerelictShipEntityPlugin.DerelictShipData params = DerelictShipEntityPlugin.createVariant("changye_SP", Misc.random, 0f);
                    CustomCampaignEntityAPI ship = fleet.getContainingLocation().addCustomEntity("silent_main_s7_derelict",
                            "舰船残骸", "wreck", "neutral", params);
                    // The wreck is placed at the fleet's last position.
                    ship.setLocation(fleet.getLocation().x, fleet.getLocation().y);
                    ship.addTag("silent_main_s7_derelict");
                    Misc.makeImportant(ship, "silent_main_s7_derelict");
                    // With create and replace both true, the result is never null. It is also
                    // written to $salvageSpecialData in the wreck's memory.
                    SilentLongNightSalvageSpecial.SilentLongNightSpecialData salData = SilentLongNightSalvageSpecial.getSpecialData(ship, "长夜-级", true, true);
                    ship.getMemoryWithoutUpdate().set("$salvageSpecialData", salData);
                    return ship;
                }

                @Override
                public void battleContextCreated(InteractionDialogAPI dialog, BattleCreationContext bcc) {
                    // AI retreat is disabled, the enemy deploys every ship, and the battle is set
                    // to fight to the last.
                    bcc.aiRetreatAllowed = false;
                    bcc.forceObjectivesOnMap = true;
                    bcc.fightToTheLast = true;
                    bcc.enemyDeployAll = true;
                }
            };
            return config;
        }
    }
}
