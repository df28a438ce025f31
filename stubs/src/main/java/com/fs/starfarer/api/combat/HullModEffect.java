/* Stand-in for the game's HullModEffect: the hull mod calls the game makes, as the mod overrides them. */
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.ui.TooltipMakerAPI;

public interface HullModEffect {
    void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id);
    void applyEffectsAfterShipCreation(ShipAPI ship, String id);
    void applyEffectsAfterShipAddedToCombatEngine(ShipAPI ship, String id);
    void advanceInCombat(ShipAPI ship, float amount);
    boolean isApplicableToShip(ShipAPI ship);
    String getUnapplicableReason(ShipAPI ship);
    boolean affectsOPCosts();
    int getDisplaySortOrder();
    float getTooltipWidth();
    boolean shouldAddDescriptionToTooltip(ShipAPI.HullSize hullSize, ShipAPI ship, boolean isForModSpec);
    void addPostDescriptionSection(TooltipMakerAPI tooltip, ShipAPI.HullSize hullSize, ShipAPI ship, float width, boolean isForModSpec);
}
