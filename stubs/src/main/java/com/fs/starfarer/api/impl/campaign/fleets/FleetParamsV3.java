/* Stand-in for the game's FleetParamsV3: the fleet factory's parameters the mod sets. */
package com.fs.starfarer.api.impl.campaign.fleets;

import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.FactionDoctrineAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.PersonAPI;

public class FleetParamsV3 {
    public MarketAPI source;
    public String factionId;
    public String fleetType;
    public float combatPts;
    public float quality;
    public Long timestamp;
    public Integer maxShipSize;
    public Integer maxNumShips;
    public int maxOfficersToAdd;
    public boolean withOfficers = true;
    public Integer averageSMods;
    public PersonAPI commander;
    public String flagshipVariantId;
    public boolean ignoreMarketFleetSizeMult;
    public FactionDoctrineAPI doctrineOverride;
    public FactionAPI.ShipPickMode modeOverride;
}
