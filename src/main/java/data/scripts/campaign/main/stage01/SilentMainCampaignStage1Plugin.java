/*
 * Listens for the player's jumps while the campaign is at stage 0 and sometimes stages a scavenger
 * ambush. On each qualifying jump into an uncolonized system, it removes any ambush fleet left
 * from an earlier jump. Then, on a coin flip and outside a cooldown, it attaches a per-system
 * script that spawns a hostile interceptor after 60 seconds of unpaused time. That fleet carries
 * its own despawn listener. If the fleet leaves play for any reason other than reaching its
 * destination, it registers the commander, opens the defeat dialog once no other dialog is up, and
 * unregisters this whole listener. The fleet reference and the cooldown stamp are shared through
 * sector memory.
 */
package data.scripts.campaign.main.stage01;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.BaseCampaignEventListener;
import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.CampaignEventListener;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.listeners.FleetEventListener;
import com.fs.starfarer.api.impl.campaign.fleets.FleetFactoryV3;
import com.fs.starfarer.api.impl.campaign.fleets.FleetParamsV3;
import com.fs.starfarer.api.util.Misc;

import data.scripts.campaign.main.SilentMainCampaignStats;
import data.scripts.util.SilentUtil;

public class SilentMainCampaignStage1Plugin extends BaseCampaignEventListener {
    /**
     * Sector memory key for the clock timestamp of the last ambush spawn; the spawn script writes
     * it and reportFleetJumped reads it for the cooldown.
     */
    private final static String STAGE0_COOLDOWN_STAMP_KEY = "$silent_main_s0_cd_key";

    /**
     * permaRegister is passed unchanged to the base listener.
     */
    public SilentMainCampaignStage1Plugin(boolean permaRegister) {
        super(permaRegister);
    }

    @Override
    public void reportFleetJumped(CampaignFleetAPI player, SectorEntityToken from, JumpPointAPI.JumpDestination to) {
        SectorAPI sector = Global.getSector();

        // Only react to the player's jumps
        if (player != sector.getPlayerFleet()) return;

        // Only trigger this event if current stage is 0.
        if (SilentMainCampaignStats.getStage() != 0) {
            // Once the stage has moved past 0, the listener removes itself so later jumps stop
            // reaching this code at all.
            sector.removeListener(this);
            return;
        }

        // If player level is too low, do not respond.
        if (sector.getPlayerPerson().getStats().getLevel() <= SilentMainCampaignStats.STAGE0_LVL_LIMIT) return;

        // Jumps whose destination has no star system, such as into hyperspace, end here.
        StarSystemAPI dest = to.getDestination().getStarSystem();
        if (dest == null) return;

        // Despawn the original fleet after jumping
        Object obj = sector.getMemoryWithoutUpdate().get("$silent_main_s1_fleet_key");
        // Despawning with REACHED_DESTINATION is what makes the fleet's own despawn listener
        // return early, so clearing an old ambush never triggers the defeat dialog.
        if (obj instanceof CampaignFleetAPI originalFleet) {
            originalFleet.despawn(CampaignEventListener.FleetDespawnReason.REACHED_DESTINATION, null);
            sector.getMemoryWithoutUpdate().set("$silent_main_s1_fleet_key", null);
        }

        // 50% chance for new encounter, only in uncolonized systems
        if (sector.getEconomy().getMarkets(dest).isEmpty()) {
            // Returns when the roll is above 0.5, so about half of the qualifying jumps go on.
            if (Math.random() > SilentMainCampaignStats.STAGE0_SPAWN_PROB) return;

            // If too soon, cancel
            Long stamp = (Long) sector.getMemoryWithoutUpdate().get(STAGE0_COOLDOWN_STAMP_KEY);
            // For example, with a stored stamp of 1000, a current timestamp of 1500 gives 500,
            // which is below 600, so no ambush is set up; at 1600 or later it proceeds.
            if (stamp != null && sector.getClock().getTimestamp() - stamp < SilentMainCampaignStats.STAGE0_RESPAWN_CD_SEC) return;

            // Register fleet-spawn plugin
            registerSpawningPlugin(player, dest, sector);
        }
    }

    private void registerSpawningPlugin(CampaignFleetAPI player, StarSystemAPI dest, SectorAPI sector) {
        // Attach the spawning plugin
        dest.addScript(new EveryFrameScript() {
            float elapsed;
            boolean done;

            @Override
            public boolean isDone() {
                // The script also finishes if the player fleet is no longer in this system, so
                // leaving before the delay passes cancels the spawn.
                return dest.getEntityById(player.getId()) == null || done;
            }

            @Override
            public boolean runWhilePaused() {
                return false;
            }

            @Override
            public void advance(float amount) {
                if (done) return;
                elapsed += amount;
                // Time only accrues while unpaused, since runWhilePaused is false, so the ambush
                // comes after 60 seconds of running game time.
                if (elapsed < SilentMainCampaignStats.STAGE0_WAITING_TIME_SEC) return;

                // Set before spawning so this script produces at most one fleet.
                done = true;

                // The spawn time becomes the stamp the cooldown check compares against on later
                // jumps.
                sector.getMemoryWithoutUpdate().set(STAGE0_COOLDOWN_STAMP_KEY, sector.getClock().getTimestamp());

                // Generate the scavenger fleet
                FleetParamsV3 params = new FleetParamsV3();
                params.quality = 0.5f;
                params.fleetType = "scavengerSmall";
                params.factionId = "independent";
                params.timestamp = Global.getSector().getClock().getTimestamp();
                params.maxOfficersToAdd = 3;
                params.maxShipSize = 3;
                params.withOfficers = true;
                params.maxNumShips = 20;
                params.combatPts = 60f;
                CampaignFleetAPI npc = FleetFactoryV3.createFleet(params);
                npc.addAssignment(FleetAssignment.INTERCEPT, player, 1000000f, "拦截");
                npc.setName("可疑的拾荒舰队");
                // The commander gets a fixed id; this same person is added to the important people
                // if the fleet is later removed.
                npc.getCommander().setId("silent_main_s1_commander_id");

                // The fleet appears offset 1500 units on each axis from the player and then closes
                // in under its intercept assignment.
                dest.spawnFleet(player, 1500f, 1500f, npc);
                npc.addTag("silent_main_s1_fleet");
                Misc.makeImportant(npc, "silent_main_s1_fleet");
                Misc.makeHostile(npc);
                Misc.makeNoRepImpact(npc, "silent_main_s1_fleet");

                // Make the fleet aggressive and ignore player communications
                npc.getMemoryWithoutUpdate().set("$cfai_makeAggressive", true);
                npc.getMemoryWithoutUpdate().set("$ignorePlayerCommRequests", true);
                // Stored so that the next qualifying jump can find and despawn this fleet.
                sector.getMemoryWithoutUpdate().set("$silent_main_s1_fleet_key", npc);

                // Activate sustain burn
                npc.addAbility("sustained_burn");
                // The ability is added first because activate is called on the fleet's own ability
                // instance.
                npc.getAbilities().get("sustained_burn").activate();

                npc.addEventListener(new FleetEventListener() {
                    @Override
                    public void reportFleetDespawnedToListener(CampaignFleetAPI fleet, FleetDespawnReason reason, Object param) {
                        // Any other despawn reason counts as the fleet being dealt with and goes
                        // on to the defeat sequence.
                        if (reason == FleetDespawnReason.REACHED_DESTINATION) return;
                        sector.getImportantPeople().addPerson(fleet.getCommander());
                        FleetEventListener listener = this;
                        // A separate script defers the dialog, because this callback can fire
                        // while another dialog, such as the battle's, is still open.
                        sector.addScript(new EveryFrameScript() {
                            boolean done;

                            @Override
                            public void advance(float amount) {
                                // Waits frame by frame until no dialog is showing; the body then
                                // runs exactly once.
                                if (sector.getCampaignUI().isShowingDialog()) return;
                                done = true;
                                SilentUtil.createDialog("silent_main_s1_defeated");
                                fleet.removeEventListener(listener);
                                // Unregistering the outer listener ends all further ambushes, so
                                // the defeat sequence can only play once.
                                sector.removeListener(SilentMainCampaignStage1Plugin.this);
                            }

                            @Override
                            public boolean runWhilePaused() {
                                return false;
                            }

                            @Override
                            public boolean isDone() {
                                return done;
                            }
                        });
                    }

                    // Battle results are ignored; only the despawn decides what happens next.
                    @Override
                    public void reportBattleOccurred(CampaignFleetAPI fleet, CampaignFleetAPI primaryWinner, BattleAPI battle) {

                    }
                });
            }
        });
    }
}
