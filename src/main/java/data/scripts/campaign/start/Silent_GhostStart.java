/*
 * Nexerelin custom start that gives a new character one changye_standard ship, supplies, fuel,
 * credits, a large XP grant and a fixed portrait. execute fills the character creation data, shows
 * a preview fleet and offers Done or Back. Two queued scripts run later: one sets the ghost-start
 * flag in sector memory, and the other picks a procgen system far from the origin. That system's
 * first jump point becomes the start location.
 */
package data.scripts.campaign.start;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.Script;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.CharacterCreationData;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.impl.campaign.fleets.FleetFactoryV3;
import com.fs.starfarer.api.impl.campaign.ids.Factions;
import com.fs.starfarer.api.impl.campaign.ids.MemKeys;
import com.fs.starfarer.api.impl.campaign.rulecmd.AddRemoveCommodity;
import com.fs.starfarer.api.util.Misc;

import exerelin.campaign.ExerelinSetupData;
import exerelin.campaign.PlayerFactionStore;
import exerelin.campaign.customstart.CustomStart;
import exerelin.utilities.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Silent_GhostStart extends CustomStart {

    public static final String GHOST_START_KEY = "$silent_ghost_start";
    public static final String GHOST_START_FIX_STORE_KEY = "$silent_ghost_start_fixstore";

    @Override
    public void execute(InteractionDialogAPI dialog, Map<String, MemoryAPI> memoryMap) {
        CharacterCreationData charData = (CharacterCreationData) memoryMap.get(MemKeys.LOCAL).get("$characterData");
        //把旧的头像处理一下
        memoryMap.get(MemKeys.LOCAL).set(GHOST_START_FIX_STORE_KEY, charData.getPerson().getPortraitSprite());

        // The flag is queued rather than set now; GHOST_START_KEY is written to sector memory by
        // this script before time starts passing.
        charData.addScriptBeforeTimePass(new Script() {
            @Override
            public void run() {
                Global.getSector().getMemoryWithoutUpdate().set(GHOST_START_KEY, true);
            }
        });
        // initLocation is deferred through addScript instead of being called during this dialog
        // step.
        charData.addScript(() -> {
            initLocation();
        });

        charData.getPerson().setPortraitSprite("graphics/portraits/characters/zig_captain.png");

        MutableCharacterStatsAPI stats = charData.getPerson().getStats();
        // Grants one million XP, with any resulting text written to the dialog's text panel.
        stats.addXP(1000000L, dialog.getTextPanel());

        charData.addStartingFleetMember("changye_standard", FleetMemberType.SHIP);
        // A separate member of the same hull, used only for the gain text and the preview fleet.
        // The actual starting ship comes from addStartingFleetMember above.
        FleetMemberAPI tempMem = Global.getFactory().createFleetMember(FleetMemberType.SHIP, "changye_standard");
        charData.getStartingCargo().addItems(CargoAPI.CargoItemType.RESOURCES, "supplies", 100f);
        charData.getStartingCargo().addItems(CargoAPI.CargoItemType.RESOURCES, "fuel", 400f);
        AddRemoveCommodity.addFleetMemberGainText(tempMem.getVariant(), dialog.getTextPanel());
        AddRemoveCommodity.addCommodityGainText("supplies", 100, dialog.getTextPanel());
        AddRemoveCommodity.addCommodityGainText("fuel", 400, dialog.getTextPanel());

        charData.getStartingCargo().getCredits().add(5000f);
        AddRemoveCommodity.addCreditsGainText(5000, dialog.getTextPanel());

        // Built with whatever faction id is current at this point, before it is switched to the
        // player faction below.
        CampaignFleetAPI tempFleet = FleetFactoryV3.createEmptyFleet(PlayerFactionStore.getPlayerFactionIdNGC(),
                "patrolSmall", null);
        tempFleet.getFleetData().addFleetMember(tempMem);
        tempFleet.getFleetData().setFlagship(tempMem);
        tempMem.setCaptain(charData.getPerson());
        tempMem.getRepairTracker().setCR(0.7f);

        // These sync calls bring the preview fleet's data up to date before showFleetInfo renders
        // it.
        tempFleet.getFleetData().setSyncNeeded();
        tempFleet.getFleetData().syncIfNeeded();
        tempFleet.forceSync();

        //战役参数设置
        charData.setDifficulty("normal");
        // Forces the Nexerelin setup to non-easy mode, the player faction and a free start.
        ExerelinSetupData.getInstance().easyMode = false;
        PlayerFactionStore.setPlayerFactionIdNGC(Factions.PLAYER);
        ExerelinSetupData.getInstance().freeStart = true;

        dialog.getVisualPanel().showFleetInfo(StringHelper.getString("exerelin_ngc", "playerFleet", true), tempFleet, null, null);
        dialog.getOptionPanel().addOption(StringHelper.getString("done", true), "nex_NGCDone");
        dialog.getOptionPanel().addOption(StringHelper.getString("back", true), "silent_GhostStartBack");
    }
    private static void initLocation() {


        SectorAPI sector = Global.getSector();

        float h = Global.getSettings().getFloat("sectorHeight");
        List<StarSystemAPI> systems = new ArrayList<>(200);
        for (StarSystemAPI sys : sector.getStarSystems()) {
            if (!sys.isProcgen()) continue;
            // Skips systems within half the sector height of the origin, since distSq < h*h/4
            // means distance < h/2. With h 20000, only systems 10000 or more units out are kept.
            if (Misc.getDistanceSq(sys.getLocation(), Misc.ZERO)  < h * h / 4) continue;
            systems.add(sys);
        }
        // A uniform pick among the kept systems. The id of its first jump point is written to
        // $nex_startLocation.
        StarSystemAPI sys = systems.get(Misc.random.nextInt(systems.size()));
        SectorEntityToken token = sys.getJumpPoints().get(0);
        sector.getMemoryWithoutUpdate().set("$nex_startLocation", token.getId());
    }
}
