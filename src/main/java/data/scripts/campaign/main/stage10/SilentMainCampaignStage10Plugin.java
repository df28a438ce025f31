/*
 * Runs the stage-10 ambush. When the player fleet jumps into the target system, spawnFleet merges
 * the members of three generated fleets (derelict, remnant and threat factions) into one fleet,
 * adds a flagship captained by an alpha_core commander, and orders it to intercept the player. The
 * fleet is kept in sector memory so that each new spawn first removes the previous one, and a
 * fleet listener spawns a replacement after other despawns or after a battle the player does not
 * win. AIFleet_FIDConfig forces a fight to the last. Leaving its dialog unregisters this plugin
 * and, if the enemy fleet is empty, moves the dialog onto a new wreck entity with a rule-based
 * plugin.
 */
package data.scripts.campaign.main.stage10;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.BaseCampaignEventListener;
import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.CampaignEventListener;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CustomCampaignEntityAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.listeners.FleetEventListener;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.BattleCreationContext;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.DerelictShipEntityPlugin;
import com.fs.starfarer.api.impl.campaign.FleetEncounterContext;
import com.fs.starfarer.api.impl.campaign.FleetInteractionDialogPluginImpl;
import com.fs.starfarer.api.impl.campaign.RuleBasedInteractionDialogPluginImpl;
import com.fs.starfarer.api.impl.campaign.fleets.FleetFactoryV3;
import com.fs.starfarer.api.impl.campaign.fleets.FleetParamsV3;
import com.fs.starfarer.api.impl.campaign.procgen.themes.RemnantSeededFleetManager;
import com.fs.starfarer.api.util.Misc;

import data.scripts.campaign.main.SilentMainCampaignStats;

public class SilentMainCampaignStage10Plugin extends BaseCampaignEventListener {
    public SilentMainCampaignStage10Plugin(boolean permaRegister) {
        super(permaRegister);
    }

    @Override
    public void reportFleetJumped(CampaignFleetAPI player, SectorEntityToken from, JumpPointAPI.JumpDestination to) {
        SectorAPI sector = Global.getSector();
        // Every fleet jump in the sector reaches this listener; only the player fleet's jumps
        // continue past this line.
        if(player != sector.getPlayerFleet()) return;
        // Once the stage has left 10 (an abort), the listener removes itself and spawns nothing.
        if(SilentMainCampaignStats.getStage() != 10) {
            sector.removeListener(this);
            return;
        }
        StarSystemAPI dest = to.getDestination().getStarSystem();
        // A destination outside any star system gives null and is ignored.
        if(dest == null) return;
        // Compared against the system pickSystem returns for the key the intel used when it placed
        // the station; each entry into that system spawns a fresh fleet.
        if(!dest.getId().equals(SilentMainCampaignStats.pickSystem("$silent_main_s10_target_loc_key").getId())) return;
        spawnFleet(player, sector, dest);
    }

    private void spawnFleet(CampaignFleetAPI player, SectorAPI sector, StarSystemAPI dest) {
        // Despawning the stored fleet with REACHED_DESTINATION makes its own despawn listener
        // return early instead of spawning yet another fleet. The key is cleared before the new
        // fleet is stored.
        Object obj = sector.getMemoryWithoutUpdate().get("$silent_main_s10_fleet_key");
        if(obj instanceof CampaignFleetAPI originalFleet) {
            originalFleet.despawn(CampaignEventListener.FleetDespawnReason.REACHED_DESTINATION, null);
            sector.getMemoryWithoutUpdate().set("$silent_main_s10_fleet_key", null);
        }
        // The three parameter sets differ only in factionId. Each asks for quality 100, at most 20
        // ships, hull size no larger than 3, up to 3 officers, and 133.33333 combat points.
        FleetParamsV3 params = new FleetParamsV3();
        params.quality = 100f;
        params.fleetType = "patrolMedium";
        params.factionId = "derelict";
        params.timestamp = Global.getSector().getClock().getTimestamp();
        params.maxShipSize = 3;
        params.maxOfficersToAdd = 3;
        params.withOfficers = true;
        params.maxNumShips = 20;
        params.combatPts = 133.33333f;
        CampaignFleetAPI fleet1 = FleetFactoryV3.createFleet(params);
        FleetParamsV3 params1 = new FleetParamsV3();
        params1.quality = 100f;
        params1.fleetType = "patrolMedium";
        params1.factionId = "remnant";
        params1.timestamp = Global.getSector().getClock().getTimestamp();
        params1.maxOfficersToAdd = 3;
        params1.maxShipSize = 3;
        params1.withOfficers = true;
        params1.maxNumShips = 20;
        params1.combatPts = 133.33333f;
        CampaignFleetAPI fleet2 = FleetFactoryV3.createFleet(params1);
        FleetParamsV3 params2 = new FleetParamsV3();
        params2.quality = 100f;
        params2.fleetType = "patrolMedium";
        params2.factionId = "threat";
        params2.timestamp = Global.getSector().getClock().getTimestamp();
        params2.maxOfficersToAdd = 3;
        params2.maxShipSize = 3;
        params2.withOfficers = true;
        params2.maxNumShips = 20;
        params2.combatPts = 133.33333f;
        CampaignFleetAPI fleet3 = FleetFactoryV3.createFleet(params2);
        // The generated fleets only supply ships: their members are copied into this empty fleet,
        // and fleet1 to fleet3 are not spawned here.
        CampaignFleetAPI fleet = FleetFactoryV3.createEmptyFleet("Imperium_of_Man", "mercArmada", null);
        // With each source capped at 20 ships, the merged fleet holds at most 60 generated ships
        // plus the flagship.
        fleet1.getFleetData().getMembersListCopy().forEach(m->fleet.getFleetData().addFleetMember(m));
        fleet2.getFleetData().getMembersListCopy().forEach(m->fleet.getFleetData().addFleetMember(m));
        fleet3.getFleetData().getMembersListCopy().forEach(m->fleet.getFleetData().addFleetMember(m));
        // The commander is generated by the remnant faction, given the alpha_core AI id, and then
        // moved to the merged fleet's faction before taking the flagship.
        PersonAPI commander = sector.getFaction("remnant").createRandomPerson();
        commander.setAICoreId("alpha_core");
        commander.setFaction("Imperium_of_Man");
        fleet.setCommander(commander);
        FleetMemberAPI flagship = fleet.getFleetData().addFleetMember("guardian_Standard");
        flagship.setCaptain(commander);
        // ensureHasFlagship may pick some member; setFlagship on the next line then makes the
        // added guardian_Standard member the flagship regardless of that pick.
        fleet.getFleetData().ensureHasFlagship();
        fleet.getFleetData().setFlagship(flagship);
        // Intercept order on the player with a duration of 1,000,000 days, which in practice lasts
        // until the fleet is gone.
        fleet.addAssignment(FleetAssignment.INTERCEPT,player,1000000f,"???");
        fleet.setName("混乱的无人舰队");
        // Placed 500 units along each axis from the player fleet, inside the destination system.
        dest.spawnFleet(player, 500f, 500f, fleet);
        fleet.addTag("silent_main_s10_fleet");
        Misc.makeImportant(fleet,"silent_main_s10_fleet");
        fleet.setNoFactionInName(true);
        // Memory flags make the fleet hostile and aggressive and always pursuing, with no
        // reputation change and no ship recovery after combat.
        fleet.getMemoryWithoutUpdate().set("$cfai_makeHostile", true);
        fleet.getMemoryWithoutUpdate().set("$cfai_makeAggressive", true);
        fleet.getMemoryWithoutUpdate().set("$noRepImpact", true);
        fleet.getMemoryWithoutUpdate().set("$noShipRecovery", true);
        fleet.getMemoryWithoutUpdate().set("$cfai_makeAlwaysPursue", true);
        fleet.addAbility("emergency_burn");
        // Emergency burn is switched on at once, so the fleet closes on the player right after it
        // appears.
        fleet.getAbilities().get("emergency_burn").activate();

        // Stored so the next spawnFleet call can find this fleet and replace it.
        sector.getMemoryWithoutUpdate().set("$silent_main_s10_fleet_key", fleet);
        // The encounter dialog reads a config generator from fleet memory under this key, so
        // meeting this fleet uses AIFleet_FIDConfig instead of the default settings.
        fleet.getMemoryWithoutUpdate().set("$fidConifgGen", new AIFleet_FIDConfig());
        // The listener captures player, sector and dest from this call, so any replacement spawns
        // in the same system against the same player fleet.
        fleet.addEventListener(new FleetEventListener() {
            @Override
            public void reportFleetDespawnedToListener(CampaignFleetAPI fleet, CampaignEventListener.FleetDespawnReason reason, Object param) {
                // Battle destruction and the REACHED_DESTINATION despawn used during replacement
                // end the chain; any other despawn reason spawns a new fleet.
                if(reason==CampaignEventListener.FleetDespawnReason.DESTROYED_BY_BATTLE||reason==CampaignEventListener.FleetDespawnReason.REACHED_DESTINATION)
                    return;
                spawnFleet(player, sector, dest);
            }

            @Override
            public void reportBattleOccurred(CampaignFleetAPI fleet, CampaignFleetAPI primaryWinner, BattleAPI battle) {
                // If the player is not the primary winner, for example after retreating or losing,
                // a new fleet is spawned. That call first despawns this stored fleet with
                // REACHED_DESTINATION, so the despawn handler above does not add a second one.
                if(primaryWinner!=player)
                    spawnFleet(player, sector, dest);
            }
        });
    }

    /**
     * A non-static inner class, so notifyLeave can reach the enclosing listener through
     * SilentMainCampaignStage10Plugin.this and unregister it.
     */
    private class AIFleet_FIDConfig implements FleetInteractionDialogPluginImpl.FIDConfigGen {
        @Override
        public FleetInteractionDialogPluginImpl.FIDConfig createConfig() {
            FleetInteractionDialogPluginImpl.FIDConfig config = new FleetInteractionDialogPluginImpl.FIDConfig();
            config.showFleetAttitude = false;
            config.showTransponderStatus = false;
            config.showEngageText = false;
            config.alwaysPursue = true;
            // Leaving does not close the dialog automatically; notifyLeave either dismisses it
            // itself or hands it to a new plugin.
            config.dismissOnLeave = false;
            config.printXPToDialog = true;
            // Salvage is turned off in the normal flow, and the leave option uses this label
            // instead.
            config.withSalvage = false;
            config.noSalvageLeaveOptionText = "继续";
            config.delegate = new FleetInteractionDialogPluginImpl.BaseFIDDelegate() {
                @Override
                public void postPlayerSalvageGeneration(InteractionDialogAPI dialog, FleetEncounterContext context, CargoAPI salvage) {
                    // Salvage generation is passed to the delegate of a freshly built remnant
                    // interaction config.
                    new RemnantSeededFleetManager.RemnantFleetInteractionConfigGen().createConfig().delegate.postPlayerSalvageGeneration(dialog, context, salvage);
                }

                @Override
                public void notifyLeave(InteractionDialogAPI dialog) {
                    // The jump listener is removed on every leave, whether the player won or not,
                    // so later entries into the system no longer spawn fleets. The despawn and
                    // battle listeners on the fleet are separate and stay.
                    Global.getSector().removeListener(SilentMainCampaignStage10Plugin.this);
                    SectorEntityToken other = dialog.getInteractionTarget();
                    if(!(other instanceof CampaignFleetAPI fleet)) {
                        dialog.dismiss();
                        return;
                    }
                    // A fleet with members left was not wiped out; only an emptied fleet gets the
                    // wreck and the follow-up dialog.
                    if(!fleet.isEmpty()) {
                        dialog.dismiss();
                        return;
                    }
                    // The interaction target is switched to the wreck before the new plugin is set
                    // and initialised, so the AfterAIFleetDefeat rules run against the wreck.
                    SectorEntityToken entity = addDerelict(fleet);
                    dialog.setInteractionTarget(entity);
                    RuleBasedInteractionDialogPluginImpl plugin = new RuleBasedInteractionDialogPluginImpl("AfterAIFleetDefeat");
                    dialog.setPlugin(plugin);
                    plugin.init(dialog);
                }

                private SectorEntityToken addDerelict(SectorEntityToken fleet) {
                    DerelictShipEntityPlugin.DerelictShipData params = DerelictShipEntityPlugin.createVariant("guardian_Standard", Misc.random, 0f);
                    CustomCampaignEntityAPI ship = fleet.getContainingLocation().addCustomEntity("silent_main_s10_derelict", "舰船残骸", "wreck", "neutral", params);
                    // The wreck is placed at the defeated fleet's current coordinates in the same
                    // location and marked mission-important.
                    ship.setLocation(fleet.getLocation().x, fleet.getLocation().y);
                    ship.getMemoryWithoutUpdate().set("$missionImportant", true);
                    return ship;
                }

                @Override
                public void battleContextCreated(InteractionDialogAPI dialog, BattleCreationContext bcc) {
                    // AI retreat and objectives are turned off, both sides fight to the last, and
                    // the enemy deploys all ships, so the battle ends only when one side is
                    // destroyed.
                    bcc.aiRetreatAllowed = false;
                    bcc.objectivesAllowed = false;
                    bcc.fightToTheLast = true;
                    bcc.enemyDeployAll = true;
                }
            };
            return config;
        }
    }
}
