/*
 * Changes a ship's damage dealt and damage taken based on the other side's hull size, and slows
 * the ship as its flux builds. Outgoing multipliers are set once on the stats before the ship is
 * created. Incoming multipliers come from a damage-taken listener added after creation. The speed
 * penalty is recomputed every combat frame. The tooltip repeats these figures as literal text, so
 * changing a constant also means editing the strings.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.DamageTakenModifier;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class Silent_HuntingModification extends BaseHullMod {
    /**
     * A static key used by advanceInCombat for the speed modifier. applyEffectsBeforeShipCreation
     * uses its own id parameter instead, which shadows this field.
     */
    private static final String id = "Silent_HuntingModification";
    /**
     * 0.9 means 10% less damage to capital ships. DAMAGE_TO_OTHERSHIPS at 1.25 means 25% more
     * damage to cruisers, destroyers, frigates and fighters.
     */
    private static final float DAMAGE_TO_CAPITALSHIPS = 0.9f;
    private static final float DAMAGE_TO_OTHERSHIPS = 1.25f;

    @Override
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        stats.getDamageToCapital().modifyMult(id, DAMAGE_TO_CAPITALSHIPS);
        stats.getDamageToCruisers().modifyMult(id, DAMAGE_TO_OTHERSHIPS);
        stats.getDamageToDestroyers().modifyMult(id, DAMAGE_TO_OTHERSHIPS);
        stats.getDamageToFrigates().modifyMult(id, DAMAGE_TO_OTHERSHIPS);
        stats.getDamageToFighters().modifyMult(id, DAMAGE_TO_OTHERSHIPS);
    }

    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        // The class check keeps at most one listener of this class per ship, even if this method
        // runs again for the same ship.
        if (!ship.hasListenerOfClass(Silent_Hunting_listener.class)) {
            ship.addListener(new Silent_Hunting_listener(ship));
        }
    }

    @Override
    public void advanceInCombat(ShipAPI ship, float amount) {
        float fluxlevel = ship.getFluxLevel();
        MutableShipStatsAPI stats = ship.getMutableStats();
        // The penalty is capped at half: flux level 0.3 gives -30%, and any flux level of 0.5 or
        // above gives -50%, so speed never drops below half. Reusing the same id each frame
        // replaces the previous value instead of adding to it.
        stats.getMaxSpeed().modifyPercent(id, -100f * Math.min(fluxlevel, 0.5f));
    }

    public boolean shouldAddDescriptionToTooltip(ShipAPI.HullSize hullSize, ShipAPI ship, boolean isForModSpec) {
        return false;
    }

    public void addPostDescriptionSection(TooltipMakerAPI tooltip, ShipAPI.HullSize hullSize, ShipAPI ship, float width, boolean isForModSpec) {
        float pad = 10f;
        float pads = 3f;
        Color c = Misc.getHighlightColor();
        Color r = Misc.getNegativeHighlightColor();

        tooltip.addPara("针对于猎杀小型舰船的装备改造.", pads, Misc.getTextColor(), c, "L-ALT");
        tooltip.addSectionHeading("效果", Alignment.MID, pad);
        // The 25% figures match DAMAGE_TO_OTHERSHIPS at 1.25 and DAMAGETAKEN_BY_OTHERSHIPS at
        // 0.75, but they are literal strings and do not follow the constants.
        tooltip.addPara("对非主力舰造成伤害增加 %s ,且减少受到伤害 %s;", pads, Misc.getTextColor(), c, "25%", "25%");
        tooltip.addPara("舰船的基础航速较高,但最大航速将会因幅能水平下降,最低降至 %s ;", pads, Misc.getTextColor(), r, "50%");
        tooltip.addPara("对主力舰造成伤害减少 %s ,且增加受到伤害 %s;", pads, Misc.getTextColor(), r, "10%", "10%");
    }

    /**
     * Scales incoming damage on the ship it is attached to, based on the hull size of the ship
     * that fired the shot.
     */
    public static class Silent_Hunting_listener implements DamageTakenModifier{
        public static final String id = "Silent_Hunting_listener_effect";
        private static final float DAMAGETAKEN_BY_CAPITALSHIPS = 1.1f;
        private static final float DAMAGETAKEN_BY_OTHERSHIPS = 0.75f;

        @Override
        public String modifyDamageTaken(Object param, CombatEntityAPI target, DamageAPI damage, Vector2f point, boolean shieldHit) {
            // For any param that is not a beam or projectile, or that has a null source, attacker
            // stays null and getsource stays false, and the damage is left unchanged.
            ShipAPI attacker = null;
            boolean getsource = false;

            if (param instanceof BeamAPI) {
                if (((BeamAPI) param).getSource() != null){
                    attacker = ((BeamAPI) param).getSource();
                    getsource = true;
                }
            }

            // Missiles take this path too, because MissileAPI extends DamagingProjectileAPI.
            if (param instanceof DamagingProjectileAPI) {
                if (((DamagingProjectileAPI) param).getSource() != null){
                    attacker = ((DamagingProjectileAPI) param).getSource();
                    getsource = true;
                }
            }

            // getsource guarantees that attacker is non-null here. A capital-ship attacker raises
            // damage taken by 10%. Every other hull size, fighters included, cuts it by 25%. The id
            // is returned so the game removes the change after this hit, as a beam's damage goes on
            // to other targets.
            if (getsource) {
                if (attacker.getHullSize() == ShipAPI.HullSize.CAPITAL_SHIP) {
                    damage.getModifier().modifyMult(id, DAMAGETAKEN_BY_CAPITALSHIPS);
                } else {
                    damage.getModifier().modifyMult(id, DAMAGETAKEN_BY_OTHERSHIPS);
                }
                return id;
            }
            return null;
        }

        private Silent_Hunting_listener (ShipAPI ship) {
        }
    }
}
