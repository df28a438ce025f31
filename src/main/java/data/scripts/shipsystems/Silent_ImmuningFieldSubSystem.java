/*
 * MagicLib subsystem that, while active, makes the ship take no armor, hull or shield damage, runs
 * its time three times faster and deletes enemy projectiles close to its hull. onActivate applies
 * the modifiers and registers three radial rings under the ship id. advance removes projectiles on
 * each unpaused frame, and onFinished undoes every modifier and fades the rings. shouldActivateAI
 * decides for AI control from the total damage of nearby enemy projectiles.
 */
package data.scripts.shipsystems;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.util.visual.radial.SilentRadialEffectData;
import data.scripts.util.visual.radial.SilentRadialEffectManager;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.input.Keyboard;
import org.lwjgl.util.vector.Vector2f;
import org.magiclib.subsystems.MagicSubsystem;

public class Silent_ImmuningFieldSubSystem extends MagicSubsystem {
    private static final String MOD_KEY = "silent_immuningfield";

    /**
     * Left Alt; getKey reports its name through Keyboard.getKeyName.
     */
    private static final int KEYBINDING = Keyboard.KEY_LMENU;

    /**
     * Text returned by getDisplayText.
     */
    public static final String NAME = "维度融合";
    public static final float DURATION = 10f;

    public static final float CD = 10f;
    public static final float TIME_MULT = 3f;
    /**
     * Added to the collision radius to give the clearing range; with radius 100 the range is 125.
     */
    public static final float TRIG_RANGE = 25;
    private static final Color COLOR = new Color(130, 35, 150, 140);

    /**
     * Texture id shared by all instances; -1 means not yet loaded, so the sprite lookup runs once.
     */
    private static int spriteId = -1;

    public Silent_ImmuningFieldSubSystem(ShipAPI ship) {
        super(ship);
    }

    @Override
    public void onActivate() {
        MutableShipStatsAPI stat = ship.getMutableStats();
        stat.getArmorDamageTakenMult().modifyMult(MOD_KEY, 0f);
        stat.getHullDamageTakenMult().modifyMult(MOD_KEY, 0f);
        stat.getShieldDamageTakenMult().modifyMult(MOD_KEY, 0f);
        stat.getTimeMult().modifyMult(MOD_KEY, TIME_MULT);
        // For the player's ship the engine slows by the same factor the ship speeds up, so 3 × 1/3
        // keeps that ship at normal speed on screen. The engine's multiplier is shared by every
        // ship, so its id carries the ship id and only this ship's onFinished removes it.
        if (ship == Global.getCombatEngine().getPlayerShip())
            Global.getCombatEngine().getTimeMult().modifyMult(MOD_KEY + "_" + ship.getId(), 1f / TIME_MULT);

        if (spriteId == -1) spriteId = Global.getSettings().getSprite("fx", "Silent_ImmuningFieldAuraFX").getTextureId();

        // The rings read the ship's live location through a method reference, so they follow it;
        // the second ring is smaller, at TRIG_RANGE + radius/1.5.
        SilentRadialEffectData effect1 = SilentRadialEffectData.circle(ship::getLocation, TRIG_RANGE + ship.getCollisionRadius(), 0.4f, COLOR);
        effect1.timer.reset(1f / TIME_MULT, 3600f, 1f);
        SilentRadialEffectData effect2 = SilentRadialEffectData.circle(ship::getLocation, TRIG_RANGE + ship.getCollisionRadius() / 1.5f, 0.6f, COLOR);
        effect2.timer.reset(1f / TIME_MULT, 3600f, 1f);
        SilentRadialEffectData effect3 = SilentRadialEffectData.circle(ship::getLocation, TRIG_RANGE + ship.getCollisionRadius(), 1f, COLOR);
        effect3.timer.reset(1f / TIME_MULT, 3600f, 1f);

        SilentRadialEffectManager.add(ship.getId(), spriteId, effect1);
        SilentRadialEffectManager.add(ship.getId(), spriteId, effect2);
        SilentRadialEffectManager.add(ship.getId(), spriteId, effect3);
    }

    @Override
    public void advance(float amount, boolean isPaused) {
        if (isPaused) return;
        if (!isActive()) return;

        CombatEngineAPI engine = Global.getCombatEngine();
        float range = TRIG_RANGE + ship.getCollisionRadius();
        // The query box spans twice the range; the distance test below narrows it to a circle.
        Iterator<Object> it = engine.getAllObjectGrid().getCheckIterator(ship.getLocation(), range * 2f, range * 2f);
        it.forEachRemaining((item) -> {
            if (item instanceof DamagingProjectileAPI proj) {
                // Projectiles from the ship's own side pass through untouched.
                if (proj.getOwner() == ship.getOwner()) return;
                if (Misc.getDistanceSq(ship.getLocation(), proj.getLocation()) < range * range) {
                    //销毁子弹
                    engine.removeEntity(proj);
                }
            }
        });
    }

    @Override
    public void onFinished() {
        MutableShipStatsAPI stat = ship.getMutableStats();
        stat.getTimeMult().unmodify(MOD_KEY);
        // Removed without checking the player, which changes nothing if onActivate never set it.
        Global.getCombatEngine().getTimeMult().unmodify(MOD_KEY + "_" + ship.getId());
        stat.getArmorDamageTakenMult().unmodify(MOD_KEY);
        stat.getHullDamageTakenMult().unmodify(MOD_KEY);
        stat.getShieldDamageTakenMult().unmodify(MOD_KEY);
        // Fades everything registered under the bare ship id, including the three rings from
        // onActivate.
        List<SilentRadialEffectData> effects = SilentRadialEffectManager.get(ship.getId());
        effects.forEach((e) -> e.timer.forceFadeOut());
    }

    @Override
    public String getKey() {
        return Keyboard.getKeyName(KEYBINDING);
    }

    @Override
    public float getBaseActiveDuration() {
        return DURATION;
    }

    @Override
    public float getBaseCooldownDuration() {
        return CD;
    }

    @Override
    public boolean shouldActivateAI(float amount) {
        if (!canActivate()) return false;

        float range = TRIG_RANGE + ship.getCollisionRadius();

        CombatEngineAPI engine = Global.getCombatEngine();
        if (engine != null) {
            Vector2f loc = ship.getLocation();
            float danger = 0f;
            int cnt = 0;
            Iterator<Object> iterator = engine.getAllObjectGrid().getCheckIterator(loc, range * 4f, range * 4f);
            while (iterator.hasNext()) {
                Object item = iterator.next();
                if (item instanceof DamagingProjectileAPI proj && proj.getOwner() != ship.getOwner()) {
                    float distSq = Misc.getDistanceSq(loc, proj.getLocation());
                    // Counts enemy projectiles within 2 × range (squared distance under 4 ×
                    // range²) from a query box of 4 × range.
                    if (distSq < range * range * 4f) {
                        danger += proj.getDamageAmount();
                        cnt++;
                    }
                }
            }

            // Fires above 5000 total damage, or above 3000 with more than six projectiles; seven
            // shots of 500 (3500) trigger it, three of 1200 (3600) do not.
            if (danger > 5000f || (danger > 3000f && cnt > 6))
                return true;
        }

        return false;
    }

    @Override
    public String getDisplayText() {
        return NAME;
    }
}
