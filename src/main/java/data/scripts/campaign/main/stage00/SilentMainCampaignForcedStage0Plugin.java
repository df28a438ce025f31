/*
 * Prologue listener: whenever the player fleet jumps into a star system, it spawns a hostile
 * independent scavenger fleet that intercepts the player. Only one such fleet is kept. The
 * previous one, stored in sector memory under $silent_main_s1_fleet_key, is despawned with
 * REACHED_DESTINATION before the new one is made. A per-fleet Listener treats any other despawn as
 * a defeat: it adds the commander to important people, opens the silent_main_s1_defeated dialog
 * once no other dialog is showing, and unregisters both itself and this plugin.
 */
package data.scripts.campaign.main.stage00;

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

import data.scripts.util.SilentUtil;

// 序章：玩家跳跃进入星系时，生成一支拦截玩家的拾荒舰队。
public class SilentMainCampaignForcedStage0Plugin extends BaseCampaignEventListener {
    /**
     * permaRegister is passed through to BaseCampaignEventListener; the prologue intel passes
     * false and adds and removes the listener itself.
     */
    public SilentMainCampaignForcedStage0Plugin(boolean permaRegister) {
        super(permaRegister);
    }

    @Override
    public void reportFleetJumped(CampaignFleetAPI player, SectorEntityToken from, JumpPointAPI.JumpDestination to) {
        SectorAPI sector = Global.getSector();

        // Jumps by any fleet other than the player's are ignored.
        if (player != sector.getPlayerFleet()) return;

        StarSystemAPI dest = to.getDestination().getStarSystem();

        // A destination that has no star system, such as hyperspace, spawns nothing.
        if (dest == null) return;

        Object obj = sector.getMemoryWithoutUpdate().get("$silent_main_s1_fleet_key");

        // REACHED_DESTINATION is chosen on purpose: the old fleet's Listener returns early on that
        // reason, so replacing a fleet never triggers the defeat dialog.
        if (obj instanceof CampaignFleetAPI originalFleet) {
            originalFleet.despawn(CampaignEventListener.FleetDespawnReason.REACHED_DESTINATION, null);
            sector.getMemoryWithoutUpdate().set("$silent_main_s1_fleet_key", null);
        }

        // The fleet is a small independent scavenger fleet: quality 0.5, 60 combat points, at most
        // 20 ships with maxShipSize 3, and up to 3 officers.
        FleetParamsV3 params = new FleetParamsV3();

        params.quality = 0.5f;
        params.fleetType = "scavengerSmall";
        params.factionId = "independent";
        params.timestamp = Global.getSector().getClock().getTimestamp();
        params.maxOfficersToAdd = 3;
        params.maxShipSize = 3;
        params.withOfficers = true;
        params.maxNumShips = 20;
        params.combatPts = 60;

        CampaignFleetAPI npc = FleetFactoryV3.createFleet(params);
        // The intercept order lasts 1,000,000 days, so in practice it never runs out.
        npc.addAssignment(FleetAssignment.INTERCEPT, player, 1000000, "拦截");
        npc.setName("可疑的拾荒舰队");
        // The fixed id stays on the commander, who is added to the sector's important people if
        // this fleet is defeated.
        npc.getCommander().setId("silent_main_s1_commander_id");

        // Placed at an offset of 1500 in both x and y from the player's position in the
        // destination system.
        dest.spawnFleet(player, 1500, 1500, npc);
        npc.addTag("silent_main_s1_fleet");
        Misc.makeImportant(npc, "silent_main_s1_fleet");
        // Hostile with no reputation cost; the two memory flags below make it aggressive and make
        // it ignore the player's comm requests.
        Misc.makeHostile(npc);
        Misc.makeNoRepImpact(npc, "silent_main_s1_fleet");
        npc.getMemoryWithoutUpdate().set("$cfai_makeAggressive", true);
        npc.getMemoryWithoutUpdate().set("$ignorePlayerCommRequests", true);
        // Stored so the next jump can find this fleet and despawn it.
        sector.getMemoryWithoutUpdate().set("$silent_main_s1_fleet_key", npc);

        npc.addAbility("sustained_burn");
        // The ability must be added before it can be looked up and activated, letting the fleet
        // close in faster.
        npc.getAbilities().get("sustained_burn").activate();
        npc.addEventListener(new Listener(sector));
    }

    private final class Listener implements FleetEventListener {
        private final SectorAPI sector;

        private Listener(SectorAPI sector) {
            this.sector = sector;
        }

        @Override
        public void reportFleetDespawnedToListener(CampaignFleetAPI fleet, CampaignEventListener.FleetDespawnReason reason, Object param) {
            // Despawns made for a replacement in reportFleetJumped carry this reason and are
            // skipped; every other reason, such as destruction, counts as a defeat.
            if (reason == CampaignEventListener.FleetDespawnReason.REACHED_DESTINATION) return;

            sector.getImportantPeople().addPerson(fleet.getCommander());

            // The dialog is deferred to a per-frame script instead of being opened directly inside
            // the despawn callback.
            sector.addScript(new EveryFrameScript() {
                boolean done;

                @Override
                public void advance(float amount) {
                    // Checks again each frame until no dialog is showing, then runs the body once.
                    if (sector.getCampaignUI().isShowingDialog()) {
                        return;
                    }

                    // Set first so isDone ends the script after this single pass.
                    done = true;

                    SilentUtil.createDialog("silent_main_s1_defeated");

                    // Removing both listeners stops further scavenger fleets from spawning even if
                    // the stage has not yet changed.
                    fleet.removeEventListener(Listener.this);
                    sector.removeListener(SilentMainCampaignForcedStage0Plugin.this);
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

        @Override
        public void reportBattleOccurred(CampaignFleetAPI fleet, CampaignFleetAPI primaryWinner, BattleAPI battle) {

        }
    }
}
