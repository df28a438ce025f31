/*
 * Drives stage 2 by reacting to player jumps and market visits. When the player jumps into a star
 * system, any patrol saved from an earlier jump is despawned first. If the new system is Ultima
 * Vigilis, a one-shot system script spawns a patrol that intercepts the player and saves it under
 * a sector memory key. If that patrol despawns for any reason other than the cleanup despawn, two
 * dialogs are queued and the listener removes itself. Opening the market of the entity with id
 * sanctuary_holy_night releases the patrol, whose later despawn then queues nothing, and moves the
 * campaign to stage 3.
 */
package data.scripts.campaign.main.stage02;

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
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.listeners.FleetEventListener;
import com.fs.starfarer.api.impl.campaign.fleets.FleetFactoryV3;
import com.fs.starfarer.api.impl.campaign.fleets.FleetParamsV3;
import com.fs.starfarer.api.impl.campaign.rulecmd.SilentMainCampaignChangeStageCMD;
import com.fs.starfarer.api.util.Misc;

import data.scripts.util.SilentUtil;

public class SilentMainCampaignStage2Plugin extends BaseCampaignEventListener {
    public SilentMainCampaignStage2Plugin(boolean permaRegister) {
        super(permaRegister);
    }

    @Override
    public void reportFleetJumped(CampaignFleetAPI fleet, SectorEntityToken from, JumpPointAPI.JumpDestination to) {
        SectorAPI sector = Global.getSector();
        if (fleet != sector.getPlayerFleet()) return;
        // Returns early when the destination is not inside a star system. In that case the saved
        // patrol is kept.
        StarSystemAPI dest = to.getDestination().getStarSystem();
        if (dest == null) return;

        // A second jump into a system, including a return to Ultima Vigilis, despawns the old
        // patrol before any new one can spawn. So at most one patrol exists at a time.
        Object obj = sector.getMemoryWithoutUpdate().get("$silent_main_s2_fleet_key");
        if (obj instanceof CampaignFleetAPI) {
            CampaignFleetAPI originalFleet = (CampaignFleetAPI) obj;
            // REACHED_DESTINATION is the reason the despawn listener below skips, so this cleanup
            // is not taken as a defeat.
            originalFleet.despawn(CampaignEventListener.FleetDespawnReason.REACHED_DESTINATION, null);
            sector.getMemoryWithoutUpdate().set("$silent_main_s2_fleet_key", null);
        }

        if (!dest.getBaseName().equals("Ultima Vigilis")) return;

        // Spawning waits until the system's first advance after arrival, not inside the jump
        // callback.
        dest.addScript(new EveryFrameScript() {

            boolean done;

            @Override
            public boolean isDone() {
                // The script ends once the player fleet has left the system. Because done is set
                // on the first advance, the spawn happens at most once per arrival.
                return dest.getEntityById(fleet.getId()) == null || done;
            }

            @Override
            public boolean runWhilePaused() {
                return false;
            }

            @Override
            public void advance(float amount) {
                if (done) return;
                // Set before spawning so that a second advance tick cannot create a second patrol.
                done = true;

                FleetParamsV3 params = new FleetParamsV3();
                params.quality = 100;
                params.fleetType = "patrolMedium";
                params.factionId = "Imperium_of_Man";
                params.timestamp = Global.getSector().getClock().getTimestamp();
                params.maxOfficersToAdd = 5;
                params.maxShipSize = 4;
                params.withOfficers = true;
                params.maxNumShips = 20;
                params.combatPts = 120;

                CampaignFleetAPI npc = FleetFactoryV3.createFleet(params);
                // The intercept order targets the player fleet for a very long duration of
                // 1,000,000, so it stays in force until it is cleared elsewhere.
                npc.addAssignment(FleetAssignment.INTERCEPT, fleet, 1000000, "拦截");
                npc.setName("巡查舰队");

                // The patrol is placed at an offset of (-1500, 1500) from the player fleet's
                // position in the system.
                dest.spawnFleet(fleet, -1500, 1500, npc);
                npc.addTag("silent_main_s2_fleet");
                Misc.makeImportant(npc, "silent_main_s2_fleet");
                Misc.makeNoRepImpact(npc, "silent_main_s2_fleet");
                npc.addAbility("emergency_burn");
                // The ability is added and activated right away, so the patrol starts its pursuit
                // at emergency-burn speed.
                npc.getAbilities().get("emergency_burn").activate();
                // The memory key is what later jumps and the market handler use to find this
                // fleet.
                sector.getMemoryWithoutUpdate().set("$silent_main_s2_fleet_key", npc);

                npc.addEventListener(new FleetEventListener() {
                    @Override
                    public void reportFleetDespawnedToListener(CampaignFleetAPI fleet, CampaignEventListener.FleetDespawnReason reason, Object param) {
                        // Every despawn reason except REACHED_DESTINATION, the one used by the
                        // jump cleanup, counts as the player beating the patrol, unless the market
                        // handler below has already released it and removed its tag.
                        if (reason == CampaignEventListener.FleetDespawnReason.REACHED_DESTINATION || !fleet.hasTag("silent_main_s2_fleet")) {
                            return;
                        }
                        // Held in a local because, inside the nested script, this refers to the
                        // script and not to the listener.
                        FleetEventListener listener = this;
                        sector.addScript(new EveryFrameScript() {

                            // done1 marks the first dialog as shown, and done2 marks the second as
                            // shown, which also finishes the script.
                            boolean done1;
                            boolean done2;
                            float elapsed;

                            @Override
                            public boolean isDone() {
                                return done2;
                            }

                            @Override
                            public boolean runWhilePaused() {
                                return false;
                            }

                            @Override
                            public void advance(float amount) {
                                if (!done1) {
                                    // Waits until no dialog is open, so the defeat dialog does not
                                    // open over another one.
                                    if (sector.getCampaignUI().isShowingDialog()) return;
                                    done1 = true;
                                    fleet.removeEventListener(listener);
                                    SilentUtil.createDialog("silent_main_s2_defeated");
                                } else {
                                    // Counts the amount from each unpaused advance. With
                                    // runWhilePaused false, paused time does not count toward the
                                    // 12 before the invitation appears.
                                    elapsed += amount;
                                    if (elapsed < 12) return;
                                    done2 = true;
                                    // Removes the stage listener, so later jumps no longer despawn
                                    // or spawn patrols.
                                    sector.removeListener(SilentMainCampaignStage2Plugin.this);
                                    SilentUtil.createDialog("silent_main_s2_invitation");
                                }
                            }
                        });
                    }

                    @Override
                    public void reportBattleOccurred(CampaignFleetAPI fleet, CampaignFleetAPI primaryWinner, BattleAPI battle) { }
                });
            }
        });
    }

    @Override
    public void reportPlayerOpenedMarket(MarketAPI market) {
        // Only the market whose primary entity has this id ends stage 2. Other markets are
        // ignored.
        if (market.getPrimaryEntity().getId().equals("sanctuary_holy_night")) {
            SectorAPI sector = Global.getSector();
            Object obj = sector.getMemoryWithoutUpdate().get("$silent_main_s2_fleet_key");
            if (obj instanceof CampaignFleetAPI) {
                CampaignFleetAPI originalFleet = (CampaignFleetAPI) obj;
                // Turns the patrol back into an ordinary fleet: the flags are cleared, its orders
                // are dropped and the tag is removed. The fleet stays in the sector and the memory
                // key still points to it.
                originalFleet.getMemoryWithoutUpdate().set("$missionImportant", false);
                originalFleet.getMemoryWithoutUpdate().set("$noRepImpact", false);
                originalFleet.clearAssignments();
                originalFleet.removeTag("silent_main_s2_fleet");
            }
            // Moving to stage 3 also makes the stage 2 intel report itself as ended.
            SilentMainCampaignChangeStageCMD.execute(3);
            sector.removeListener(this);
        }
    }
}
