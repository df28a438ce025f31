/*
 * Runs a ship system that speeds up the ship's own clock by up to 3x as the effect level rises.
 * For the player's ship it also slows the whole battle by the inverse amount. On the first apply
 * after each unapply, it fires a one-shot wave: a Renderer draws an expanding ring, and every live
 * enemy ship and enemy missile in a 4000 by 4000 area around the ship takes energy damage and EMP.
 * The activated flag is the state shared between the two calls: apply sets it so the wave fires
 * once per activation, and unapply clears it.
 */
package data.scripts.shipsystems;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class Silent_TemporalShellStats extends BaseShipSystemScript {
    /**
     * At full effect level the ship's time multiplier reaches this value; at level 0 it is 1.
     */
    private static final float MAX_TIME_MULT = 3.0F;
    private static final Color ENGINE_COLOR = new Color(90, 165, 255, 55);
    private static final Color JITTER_UNDER_COLOR = new Color(90, 165, 255, 155);
    private static final Color WAVE_COLOR = new Color(0.7f, 0.7f, 1.0f, 0.3f);
    private static final float WAVE_DUR = 0.20f;
    /**
     * Only the Renderer uses this range; the damage search uses its own 4000 by 4000 box.
     */
    private static final float WAVE_RANGE = 2000.0f;
    private static final float WAVE_DAMAGE = 1500.0f;
    private static final float WAVE_EMP = 1500.0f;
    /**
     * Set by apply and cleared by unapply, so the wave and damage run once per activation rather
     * than every frame.
     */
    private boolean activated = false;

    public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
        ShipAPI source = null;
        boolean player = false;
        if (stats.getEntity() instanceof ShipAPI) {
            source = (ShipAPI) stats.getEntity();
            player = source == Global.getCombatEngine().getPlayerShip();
            // The ship id is appended because the engine's time multiplier is shared by everyone,
            // and unapply builds the same id to remove exactly this ship's modifiers.
            id = id + "_" + source.getId();
            if (!activated) {
                activated = true;
                CombatEngineAPI engine = Global.getCombatEngine();
                // The location is copied, so the ring stays where the system fired while the ship
                // moves on.
                engine.addLayeredRenderingPlugin(new Silent_TemporalShellStats.Renderer(new Vector2f(source.getLocation()), source.getCollisionRadius()));
                List<CombatEntityAPI> targets = new ArrayList<>(100);
                Iterator<Object> shipIter = engine.getAiGridShips().getCheckIterator(source.getLocation(), 4000.0f, 4000.0f);
                Iterator<Object> missileIter = engine.getAiGridMissiles().getCheckIterator(source.getLocation(), 4000.0f, 4000.0f);
                // Missiles are collected before ships, so they are damaged first.
                collect(source, targets, missileIter);
                collect(source, targets, shipIter);
                for (CombatEntityAPI obj : targets) {
                    // Each hit lands at a random point within half the target's collision radius
                    // of its center.
                    Vector2f point = Misc.getPointWithinRadius(obj.getLocation(), obj.getCollisionRadius() / 2.0f);
                    // The two false flags mean the hit does not bypass shields and does not deal
                    // soft flux.
                    engine.applyDamage(obj, point, WAVE_DAMAGE, DamageType.ENERGY, WAVE_EMP, false, false, source);
                }
            }
            float jitterLevel = effectLevel;
            float jitterRangeBonus = 0.0f;
            float maxRangeBonus = 10.0f;
            if (state == State.IN) {
                // Dividing by 1/chargeUpDur is the same as multiplying by it. With a 0.5 s
                // charge-up and effect 0.8 this gives 0.4; with a 2 s charge-up it gives 1.6,
                // which the clamp below cuts to 1.
                jitterLevel = effectLevel / (1.0f / source.getSystem().getChargeUpDur());
                if (jitterLevel > 1.0f) {
                    jitterLevel = 1.0f;
                }
                jitterRangeBonus = jitterLevel * maxRangeBonus;
            } else if (state == State.ACTIVE) {
                jitterLevel = 1.0f;
                jitterRangeBonus = maxRangeBonus;
            } else if (state == State.OUT) {
                jitterRangeBonus = jitterLevel * maxRangeBonus;
            }
            // The square root lifts low levels, for example 0.25 becomes 0.5, so the jitter shows
            // early; squaring effectLevel instead eases the time change in, so 0.5 becomes 0.25.
            jitterLevel = (float) Math.sqrt(jitterLevel);
            effectLevel *= effectLevel;
            source.setJitterUnder(this, JITTER_UNDER_COLOR, jitterLevel, 25, 0.0f, 17.0f + jitterRangeBonus);
            // With effect 0.5, squared to 0.25, this gives 1 + 2 * 0.25 = 1.5.
            float shipTimeMult = 1.0f + (MAX_TIME_MULT - 1.0f) * effectLevel;
            stats.getTimeMult().modifyMult(id, shipTimeMult);
            if (player) {
                // The rest of the battle runs at 1/1.5, about 0.67, so the player's ship seems to
                // keep normal speed while everything else slows.
                Global.getCombatEngine().getTimeMult().modifyMult(id, 1f / shipTimeMult);
            } else {
                // Non-player ships never slow the battle; any global modifier under this id is
                // removed every frame.
                Global.getCombatEngine().getTimeMult().unmodify(id);
            }
            source.getEngineController().fadeToOtherColor(this, ENGINE_COLOR, Misc.zeroColor, effectLevel, 0.5f);
            source.getEngineController().extendFlame(this, -0.25f, -0.25f, -0.25f);
            
        }
    }

    /**
     * Gathers every object from the grid iterator except those sharing the source's owner and dead
     * ships; missiles are filtered by owner only.
     */
    private void collect(ShipAPI source, List<CombatEntityAPI> targets, Iterator<Object> it) {
        while (it.hasNext()) {
	        CombatEntityAPI obj = (CombatEntityAPI) it.next();
	        if (obj.getOwner() == source.getOwner()) {
		        continue;
	        }
            if (obj instanceof ShipAPI ship) {
                if (!ship.isAlive()) {
			        continue;
		        }
            }
	        targets.add(obj);
        }
    }

    /**
     * Clearing activated lets the next activation fire a new wave, and both time modifiers are
     * removed under the same ship-suffixed id that apply used.
     */
    public void unapply(MutableShipStatsAPI stats, String id) {
        ShipAPI ship = null;
        if (stats.getEntity() instanceof ShipAPI) {
            ship = (ShipAPI) stats.getEntity();
            id = id + "_" + ship.getId();
            activated = false;
            Global.getCombatEngine().getTimeMult().unmodify(id);
            stats.getTimeMult().unmodify(id);
        }
    }

    /**
     * Only index 0 has a status line, and it is not marked as a debuff; every other index returns
     * null.
     */
    public ShipSystemStatsScript.StatusData getStatusData(int index, ShipSystemStatsScript.State state, float effectLevel) {
        if (index == 0) {
            return new ShipSystemStatsScript.StatusData("时间流速变化", false);
        }
        return null;
    }

    /**
     * Draws the wave as a sprite ring that grows from the ship's radius to WAVE_RANGE and fades
     * out within WAVE_DUR seconds, then expires.
     */
    private static class Renderer extends BaseCombatLayeredRenderingPlugin {
        private final Vector2f location;
        private final float baseRadius;
        private final SpriteAPI sprite = Global.getSettings().getSprite("fx", "Silent_SilentAuraFX");
        private float elapsed;

        private Renderer(Vector2f location, float baseRadius) {
            sprite.setWidth(baseRadius * 2.0f);
            sprite.setHeight(baseRadius * 2.0f);
            sprite.setColor(WAVE_COLOR);
            this.location = location;
            this.baseRadius = baseRadius;
        }

        public void advance(float amount) {
            // While the game is paused, elapsed is frozen, so the ring neither grows nor fades.
            if (Global.getCombatEngine().isPaused()) return;
            elapsed += amount;
            // The radius grows linearly with time. With baseRadius 100 at elapsed 0.1, it is 100 +
            // 0.5 * 1900 = 1050.
            float currRadius = baseRadius + (elapsed / WAVE_DUR) * (WAVE_RANGE - baseRadius);
            sprite.setWidth(currRadius * 2.0f);
            sprite.setHeight(currRadius * 2.0f);
        }

        public void render(CombatEngineLayers layer, ViewportAPI viewport) {
            sprite.renderAtCenter(location.x, location.y);
            // The alpha set here is used on the next draw; it falls from 1 toward 0 as elapsed
            // nears WAVE_DUR.
            sprite.setAlphaMult(1.0f - elapsed / WAVE_DUR);
        }

        public boolean isExpired() {
            return elapsed > WAVE_DUR;
        }

        public float getRenderRadius() {
            // An unbounded render radius keeps the ring from being culled by the viewport.
            return Float.MAX_VALUE;
        }

        public EnumSet<CombatEngineLayers> getActiveLayers() {
            return EnumSet.of(CombatEngineLayers.ABOVE_SHIPS_LAYER);
        }
    }
}
