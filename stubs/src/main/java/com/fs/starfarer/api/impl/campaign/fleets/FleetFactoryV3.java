/* Stand-in for the game's FleetFactoryV3: spends the combat points on plain ships of the faction, sized by the doctrine, with a commander and officers. */
package com.fs.starfarer.api.impl.campaign.fleets;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.FactionDoctrineAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

/**
 * Unlike the game's factory, which picks varied faction ships by role and applies quality, this
 * stub adds ships with variant ids of the faction id plus a size name at fixed point costs,
 * ignoring quality, timestamp, averageSMods and modeOverride; 45 points at size 4 give a capital
 * (40) then a frigate (5).
 */
public class FleetFactoryV3 {
    /** Fleet points a ship of each size (1 frigate .. 4 capital) costs. */
    public static final float[] POINTS_BY_SIZE = {0f, 5f, 10f, 20f, 40f};
    public static final String[] SIZE_NAMES = {"", "frigate", "destroyer", "cruiser", "capital"};

    public static CampaignFleetAPI createEmptyFleet(String factionId, String fleetType, MarketAPI market) {
        CampaignFleetAPI fleet = Global.getFactory().createEmptyFleet(factionId, fleetType, true);
        fleet.getMemoryWithoutUpdate().set("$fleetType", fleetType);
        return fleet;
    }

    public static CampaignFleetAPI createFleet(FleetParamsV3 params) {
        CampaignFleetAPI fleet = createEmptyFleet(params.factionId, params.fleetType, params.source);
        FactionAPI faction = Global.getSector().getFaction(params.factionId);
        FactionDoctrineAPI doctrine = params.doctrineOverride != null ? params.doctrineOverride : faction.getDoctrine();
        int maxSize = Math.max(1, Math.min(4, params.maxShipSize != null ? params.maxShipSize : doctrine.getShipSize()));
        int maxShips = params.maxNumShips != null ? params.maxNumShips : 30;

        float points = params.combatPts;
        if (params.flagshipVariantId != null) {
            FleetMemberAPI flagship = fleet.getFleetData().addFleetMember(params.flagshipVariantId);
            fleet.getFleetData().setFlagship(flagship);
            points -= POINTS_BY_SIZE[4];
        }
        int size = maxSize;
        while (fleet.getFleetData().getMembersListCopy().size() < maxShips && points >= POINTS_BY_SIZE[1]) {
            while (POINTS_BY_SIZE[size] > points) size--;
            fleet.getFleetData().addFleetMember(params.factionId + "_" + SIZE_NAMES[size]);
            points -= POINTS_BY_SIZE[size];
            size = size > 1 ? size - 1 : maxSize;
        }
        if (fleet.isEmpty()) return fleet;
        fleet.getFleetData().ensureHasFlagship();

        PersonAPI commander = params.commander != null ? params.commander : faction.createRandomPerson();
        fleet.setCommander(commander);
        fleet.getFlagship().setCaptain(commander);
        if (params.withOfficers) {
            int added = 0;
            for (FleetMemberAPI member : fleet.getFleetData().getMembersListCopy()) {
                if (added >= params.maxOfficersToAdd) break;
                if (member.getCaptain() != null) continue;
                member.setCaptain(faction.createRandomPerson());
                added++;
            }
        }
        return fleet;
    }
}
