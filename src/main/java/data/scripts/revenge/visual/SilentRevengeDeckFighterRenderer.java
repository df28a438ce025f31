/*
 * Draws a fighter's hull sprite on the fighters layer while it is still on the carrier's deck. It
 * reads the wing data stored as the weapon's custom object. The sprite is loaded once from the
 * hull of the data's containing variant. Each frame the state picks one of three drawings: a
 * fade-in at the start slot, a static pose there, or an eased slide toward the takeoff slot. Any
 * other state draws nothing.
 */
package data.scripts.revenge.visual;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.revenge.SilentRevengeWingData;
import data.scripts.revenge.SilentRevengeWingStats;

import java.util.EnumSet;

import org.lwjgl.util.vector.Vector2f;

public class SilentRevengeDeckFighterRenderer extends BaseCombatLayeredRenderingPlugin {
    private final WeaponAPI weapon;
    private final SpriteAPI sprite;
    public SilentRevengeDeckFighterRenderer(WeaponAPI weapon) {
        this.weapon = weapon;

        // The weapon's custom value must already hold wing data with containingVariant set before
        // construction.
        SilentRevengeWingData data = (SilentRevengeWingData) weapon.getCustom();
        this.sprite = Global.getSettings().getSprite(Global.getSettings().getVariant(data.containingVariant).getHullSpec().getSpriteName());
    }

    @Override
    public void render(CombatEngineLayers layer, ViewportAPI viewport) {
        SilentRevengeWingData data = (SilentRevengeWingData) weapon.getCustom();

        switch (data.getState()) {
            case LIFTING:
                // Fades in over LIFTING_DURATION: 0.5 elapsed of 1 gives alpha 0.5.
                sprite.setAlphaMult(data.elapsed / SilentRevengeWingStats.LIFTING_DURATION);

                Vector2f loc = data.startSlot.computePosition(data.source);

                // Every branch turns the sprite to the slot angle plus ship facing, minus 90
                // degrees.
                sprite.setAngle(data.startSlot.getAngle() + data.source.getFacing() - 90);
                sprite.renderAtCenter(loc.x, loc.y);
                break;
            case HOLD:
            case CHARGING:
                loc = data.startSlot.computePosition(data.source);

                sprite.setAngle(data.startSlot.getAngle() + data.source.getFacing() - 90);
                sprite.renderAtCenter(loc.x, loc.y);
                break;
            case ACCELERATING:
                Vector2f startLoc = data.startSlot.computePosition(data.source);
                Vector2f endLoc = data.takeOffSlot.computePosition(data.source);
                // With ACCELERATING_DURATION 3, elapsed 1.5 gives frac 0.5, eased to 0.0625 of the
                // way from the start slot to the takeoff slot.
                float frac = data.elapsed / SilentRevengeWingStats.ACCELERATING_DURATION;

                Vector2f finalLoc = Misc.interpolateVector(startLoc, endLoc, SilentRevengeWingStats.ACC_LERP_FUNCTION.apply(frac));

                sprite.setAngle(data.startSlot.getAngle() + data.source.getFacing() - 90);
                sprite.renderAtCenter(finalLoc.x, finalLoc.y);
                break;
        }
    }

    @Override
    public EnumSet<CombatEngineLayers> getActiveLayers() {
        return EnumSet.of(CombatEngineLayers.FIGHTERS_LAYER);
    }

    @Override
    public float getRenderRadius() {
        // An unbounded radius keeps the engine from culling the sprite by distance.
        return Float.MAX_VALUE;
    }

    @Override
    public boolean isExpired() {
        // Stops rendering once the carrier is dead, expired or out of play.
        return !weapon.getShip().isAlive() || weapon.getShip().isExpired() || !Global.getCombatEngine().isInPlay(weapon.getShip());
    }
}
