/*
 * Runs the campaign step where the player must defeat a strong guard fleet in a newly picked
 * system, then salvage its flagship. The constructor clears the important mark from the stage-10
 * station and picks the target system. It then builds the fleet, which it keeps in sector memory
 * so the description can list its ships. A listener on the fleet rebuilds it whenever it vanishes
 * or wins a battle without the player. A dialog config attached to the fleet forces a fight to the
 * end, and once the fleet is empty it swaps the dialog onto a wreck with a rules-driven follow-up.
 */
package data.scripts.campaign.main.stage12;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.CampaignEventListener;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CustomCampaignEntityAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.FactionDoctrineAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.listeners.FleetEventListener;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.BattleCreationContext;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.DerelictShipEntityPlugin;
import com.fs.starfarer.api.impl.campaign.FleetInteractionDialogPluginImpl;
import com.fs.starfarer.api.impl.campaign.RuleBasedInteractionDialogPluginImpl;
import com.fs.starfarer.api.impl.campaign.fleets.FleetFactoryV3;
import com.fs.starfarer.api.impl.campaign.fleets.FleetParamsV3;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.campaign.main.SilentMainCampaignStats;

import java.util.List;
import java.util.Set;

public class SilentMainCampaignStage12Intel extends BaseIntelPlugin {
    private final StarSystemAPI target;

    public SilentMainCampaignStage12Intel() {
        StarSystemAPI sys =  SilentMainCampaignStats.pickSystem("$silent_main_s10_target_loc_key");
        SectorEntityToken station = sys.getEntityById("silent_main_s10_station");
        // Turns off the mission-important flag on the previous stage's station so the map no
        // longer highlights it once this stage starts.
        station.getMemoryWithoutUpdate().set("$missionImportant", false);

        this.target = SilentMainCampaignStats.pickSystem("$silent_main_s12_target_loc_key");
        // The fleet is spawned here, so the description's ship list has a stored fleet to read
        // from the moment this intel exists.
        createGuardianFleet(target.getCenter());
        this.setImportant(true);
        this.setNew(true);
    }

    /**
     * Builds, configures and spawns the guard fleet near the target, and also serves as the
     * respawn path the fleet's own listener calls.
     */
    private void createGuardianFleet(SectorEntityToken target) {
        // 清楚已有的舰队
        Object existing =  Global.getSector().getMemoryWithoutUpdate().get("$silent_main_s12_fleet_key");
        if (existing instanceof CampaignFleetAPI originalFleet) {
            originalFleet.despawn(CampaignEventListener.FleetDespawnReason.REACHED_DESTINATION, null);
            Global.getSector().getMemoryWithoutUpdate().set("$silent_main_s12_fleet_key", null);
        }


        PlanetAPI source =  SilentMainCampaignStats.getHomePlanet();

        // The commander is generated from the home planet's faction, then moved to the
        // Imperium_of_Man faction, given level 20 and ten skills at level 2.
        PersonAPI commander = source.getFaction().createRandomPerson();
        commander.getStats().setLevel(20);
        commander.setFaction("Imperium_of_Man");
        commander.getStats().setSkillLevel("ordnance_expert", 2);
        commander.getStats().setSkillLevel("combat_endurance", 2);
        commander.getStats().setSkillLevel("polarized_armor", 2);
        commander.getStats().setSkillLevel("impact_mitigation", 2);
        commander.getStats().setSkillLevel("coordinated_maneuvers", 2);
        commander.getStats().setSkillLevel("helmsmanship", 2);
        commander.getStats().setSkillLevel("energy_weapon_mastery", 2);
        commander.getStats().setSkillLevel("missile_specialization", 2);
        commander.getStats().setSkillLevel("flux_regulation", 2);
        commander.getStats().setSkillLevel("damage_control", 2);
        commander.setPortraitSprite("graphics/su_47/portraits/silent_mech.png");

        FleetParamsV3 params = new FleetParamsV3();
        // The faction doctrine is cloned before it is edited, so the size and count tweaks and the
        // disabled autofit randomisation affect only this fleet.
        FactionDoctrineAPI doc = source.getFaction().getDoctrine().clone();
        doc.setAutofitRandomizeProbability(0f);
        doc.setShipSize(1);
        doc.setNumShips(4);
        params.doctrineOverride = doc;
        params.combatPts = SilentMainCampaignStats.STAGE12_FLEET_PTS;
        params.quality = 999f;
        params.source = source.getMarket();
        params.fleetType = "taskForce";
        params.factionId = "Imperium_of_Man";
        params.timestamp = Global.getSector().getClock().getTimestamp();
        params.maxOfficersToAdd = SilentMainCampaignStats.STAGE12_FLEET_MAX_OFFICER_CNT;
        params.averageSMods = 1;
        params.commander = commander;
        params.flagshipVariantId = "silent_polar_day_SP";
        // Market fleet-size scaling is ignored, so the 600 combat points are used as given, with
        // no dependence on the source market's state.
        params.ignoreMarketFleetSizeMult = true;
        params.withOfficers = true;
        params.modeOverride = FactionAPI.ShipPickMode.PRIORITY_THEN_ALL;
        CampaignFleetAPI fleet = FleetFactoryV3.createFleet(params);

        // The patrol runs for 1E6 days around the system centre, so in practice the fleet never
        // leaves on its own.
        fleet.addAssignment(FleetAssignment.PATROL_SYSTEM, target, 1E6F, "执行未知任务");
        // These memory flags make the fleet hostile and aggressive and always pursuing. They also
        // keep reputation unchanged and block ship recovery after the fight.
        fleet.getMemoryWithoutUpdate().set("$cfai_makeHostile", true);
        fleet.getMemoryWithoutUpdate().set("$cfai_makeAggressive", true);
        fleet.getMemoryWithoutUpdate().set("$noRepImpact", true);
        fleet.getMemoryWithoutUpdate().set("$noShipRecovery", true);
        fleet.getMemoryWithoutUpdate().set("$cfai_makeAlwaysPursue", true);
        fleet.getMemoryWithoutUpdate().set("$missionImportant", true);
        // Stores the dialog config generator that the fleet interaction dialog uses when the
        // player engages this fleet.
        fleet.getMemoryWithoutUpdate().set("$fidConifgGen", new PD_FIDConfig());
        fleet.addTag("silent_main_s12_fleet");
        fleet.setName("白昼军团禁卫舰队");
        // The fleet is kept in sector memory so that a later call can despawn it and the
        // description can list its ships.
        Global.getSector().getMemoryWithoutUpdate().set("$silent_main_s12_fleet_key", fleet);
        fleet.getFlagship().setCaptain(commander);
        fleet.getMembersWithFightersCopy().forEach(m -> {
            // Every member's variant is tagged no_autofit, so the generated loadouts are kept as
            // they are.
            m.getVariant().addTag("no_autofit");
        });

        // 添加一个舰队监听器
        fleet.addEventListener(new FleetEventListener() {
            @Override
            public void reportFleetDespawnedToListener(CampaignFleetAPI fleet, CampaignEventListener.FleetDespawnReason reason, Object param) {
                // Losses in battle and the despawn done by the rebuild step are left alone. Any
                // other despawn reason brings the fleet back at the same target.
                if (reason == CampaignEventListener.FleetDespawnReason.DESTROYED_BY_BATTLE || reason == CampaignEventListener.FleetDespawnReason.REACHED_DESTINATION) {
                    return;
                }

                createGuardianFleet(target);
            }

            @Override
            public void reportBattleOccurred(CampaignFleetAPI fleet, CampaignFleetAPI primaryWinner, BattleAPI battle) {
                // If the player fleet was not the main winner (for example, the guard won or the
                // player withdrew), a fresh full-strength fleet replaces this one.
                if (primaryWinner != Global.getSector().getPlayerFleet()) {
                    createGuardianFleet(target);
                }
            }
        });

        // Places the fleet 3000 units along each axis from the system centre.
        target.getStarSystem().spawnFleet(target, 3000, 3000, fleet);
    }

    public Set<String> getIntelTags(SectorMapAPI map) {
        Set<String> tags = super.getIntelTags(map);
        tags.add("story_critical");
        return tags;
    }

    @Override
    public void createIntelInfo(TooltipMakerAPI info, IntelInfoPlugin.ListInfoMode mode) {
        info.addPara(this.getName(), Misc.getBrightPlayerColor(), 0.0F);
        this.addBulletPoints(info, IntelInfoPlugin.ListInfoMode.MESSAGES);
    }

    protected void addBulletPoints(TooltipMakerAPI info, IntelInfoPlugin.ListInfoMode mode) {
        float pad = 3.0F;
        info.addPara("做好充足准备，并前往目标区域击败白昼军团舰队。", Misc.getGrayColor(), pad);
    }

    @Override
    public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
        float pad = 3.0F;
        float opad = 10.0F;
        info.addPara("K.K. 的下一步是歼灭威胁程度极高的帝国禁卫舰队。", opad);

        info.addSectionHeading("详情", Alignment.MID, opad);
        info.addPara(" - 做好充足准备，并前往击败目标舰队。", opad);
        info.addPara(" - 敌军舰队可能包括如下舰船。", pad);

        // Reads the fleet stored by the rebuild step, so it always shows the current guard fleet
        // and not the first one built.
        CampaignFleetAPI fleet = Global.getSector().getMemoryWithoutUpdate().getFleet("$silent_main_s12_fleet_key");
        List<FleetMemberAPI> mems = fleet.getMembersWithFightersCopy();
        // Shows at most 10 members as icons in 6 columns. For example, a 400-wide panel gives (400
        // - 28) / 6 = 62 per icon, and a 3-ship fleet lists all 3.
        info.addShipList(6, 8, (width - 28f) / 6f, Misc.getBasePlayerColor(), mems.subList(0, Math.min(10, mems.size())), opad);
    }

    @Override
    protected String getName() {
        return "黎明序曲";
    }

    @Override
    public String getIcon() {
        return "graphics/icons/missions/raid_smuggler_base.png";
    }

    @Override
    public SectorEntityToken getMapLocation(SectorMapAPI map) {
        return this.target.getCenter();
    }

    @Override
    public boolean isEnded() {
        int stage = SilentMainCampaignStats.getStage();
        return stage != 12;
    }

    /**
     * Produces the dialog config for engaging the guard fleet: no transponder or engage text,
     * pursuit forced, no salvage screen, and a custom leave step.
     */
    private static class PD_FIDConfig implements FleetInteractionDialogPluginImpl.FIDConfigGen {
        @Override
        public FleetInteractionDialogPluginImpl.FIDConfig createConfig() {
            FleetInteractionDialogPluginImpl.FIDConfig config = new FleetInteractionDialogPluginImpl.FIDConfig();
            config.showTransponderStatus = false;
            config.showEngageText = false;
            config.alwaysPursue = true;
            // With dismiss-on-leave off, the delegate's notifyLeave decides whether the dialog
            // closes or moves on to the wreck.
            config.dismissOnLeave = false;
            config.withSalvage = false;
            config.printXPToDialog = true;
            config.noSalvageLeaveOptionText = "继续";

            config.delegate = new FleetInteractionDialogPluginImpl.BaseFIDDelegate() {
                @Override
                public void notifyLeave(InteractionDialogAPI dialog) {
                    SectorEntityToken other = dialog.getInteractionTarget();
                    if (other instanceof CampaignFleetAPI fleet) {
                        // A fleet with ships left (the player withdrew or did not finish it off)
                        // just closes the dialog.
                        if (!fleet.isEmpty()) {
                            dialog.dismiss();
                            return;
                        }

                        // Once the fleet is empty, a wreck of the flagship variant is placed at
                        // its position. The same dialog is retargeted at the wreck and handed to a
                        // rules plugin started with the AfterPolarDayDefeat trigger.
                        SectorEntityToken entity = addDerelict(fleet);

                        dialog.setInteractionTarget(entity);
                        RuleBasedInteractionDialogPluginImpl plugin = new RuleBasedInteractionDialogPluginImpl("AfterPolarDayDefeat");
                        dialog.setPlugin(plugin);
                        plugin.init(dialog);

                    } else {
                        dialog.dismiss();
                    }
                }

                // Creates the wreck entity at the fleet's coordinates, tags it and marks it
                // important so it shows on the map. It stores salvage special data in the wreck's
                // memory for a later salvage interaction.
                private SectorEntityToken addDerelict(SectorEntityToken fleet) {
                    DerelictShipEntityPlugin.DerelictShipData params = DerelictShipEntityPlugin.createVariant("silent_polar_day_SP", Misc.random, 0);
                    CustomCampaignEntityAPI ship = fleet.getContainingLocation().addCustomEntity("silent_main_s12_derelict", "舰船残骸", "wreck", "neutral", params);
                    ship.setLocation(fleet.getLocation().x, fleet.getLocation().y);
                    ship.addTag("silent_main_s12_derelict");
                    Misc.makeImportant(ship, "silent_main_s12_derelict");

                    SilentPolarDaySalvageSpecial.SilentPolarDaySpecialData salData = SilentPolarDaySalvageSpecial.getSpecialData(ship, true, true);
                    ship.getMemoryWithoutUpdate().set("$salvageSpecialData", salData);
                    return ship;
                }

                @Override
                public void battleContextCreated(InteractionDialogAPI dialog, BattleCreationContext bcc) {
                    // The enemy cannot retreat and fights to the last, deploys everything and gets
                    // map objectives, so the guard fleet is fought in full.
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
