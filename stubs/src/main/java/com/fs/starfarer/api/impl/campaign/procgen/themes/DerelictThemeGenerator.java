/* Stand-in for the game's DerelictThemeGenerator: places a derelict ship of a variant. */
package com.fs.starfarer.api.impl.campaign.procgen.themes;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.impl.campaign.DerelictShipEntityPlugin;
import com.fs.starfarer.api.util.Misc;

public class DerelictThemeGenerator extends BaseThemeGenerator {
    public AddedEntity addDerelictShip(StarSystemData data, EntityLocation loc, String variantId) {
        DerelictShipEntityPlugin.DerelictShipData params =
                DerelictShipEntityPlugin.createVariant(variantId, Misc.random, DerelictShipEntityPlugin.getDefaultSModProb());
        SectorEntityToken entity = addSalvageEntity(data.system, "wreck", "neutral", params);
        if (loc.location != null) entity.setLocation(loc.location.x, loc.location.y);
        return new AddedEntity(entity, loc, "wreck");
    }
}
