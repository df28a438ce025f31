/* Stand-in for the game's AddRemoveCommodity: only the gain-text helpers the mod calls. */
package com.fs.starfarer.api.impl.campaign.rulecmd;

import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.ui.TextPanelAPI;
import com.fs.starfarer.api.util.Misc;

/**
 * Prints raw ids and plain numbers; the game shows names and formatted credits.
 */
public class AddRemoveCommodity {
    public static void addFleetMemberGainText(ShipVariantAPI variant, TextPanelAPI text) {
        text.addPara("Gained " + variant.getHullVariantId(), Misc.getPositiveHighlightColor());
    }

    public static void addCommodityGainText(String commodityId, int quantity, TextPanelAPI text) {
        text.addPara("Gained " + quantity + " " + commodityId, Misc.getPositiveHighlightColor());
    }

    public static void addCreditsGainText(int credits, TextPanelAPI text) {
        text.addPara("Gained " + credits + " credits", Misc.getPositiveHighlightColor());
    }
}
