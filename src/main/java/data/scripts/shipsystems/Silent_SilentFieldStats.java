/*
 * Runs a field ship system with a 2000-unit radius. While the system is on, the ship gains speed
 * and turning, enemy projectiles are deleted when the field switches on and off, and nearby
 * enemies get a listener that slows their time and suppresses phase cloaks. The first unapply call
 * also starts a permanent combat plugin that deals energy damage every second to enemy ships,
 * missiles and other non-projectile objects in range, more while the system is on. A rotating aura
 * sprite is drawn below ships to show the field. Both the plugin and the aura end when the source
 * ship dies.
 */
package data.scripts.shipsystems;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.CombatAsteroidAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;
import com.fs.starfarer.api.impl.combat.NegativeExplosionVisual;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import org.boxutil.manager.CombatRenderingManager;
import org.boxutil.units.standard.entity.DistortionEntity;
import org.lazywizard.lazylib.MathUtils;
import org.lazywizard.lazylib.combat.AIUtils;
import org.lwjgl.util.vector.Vector2f;

public class Silent_SilentFieldStats extends BaseShipSystemScript {
    /**
     * RANGE is shared with the enemy listener and sets the damage radius, the aura size and how
     * far away enemies are enlisted.
     */
    public static final float SPEED_BONUS_PERCENT = 50f, RANGE = 2000f, TIME_SPEED_MODIFIER_PERCENT = -30f;
    private static final Color IDLE_COLOR = new Color(0.2f,1f,1f,0.2f);
    private static final Color ACTIVE_COLOR = new Color(1f,0.2f,0.2f,0.4f);
    private static final float ROTATE_SPEED = 25f;
    private static final Color JITTER_COLOR = new Color(0.7f,0.3f,0.4f,0.7f);
    /**
     * Damage per tick while the system is off.
     */
    private static final float IDLE_DAMAGE = 100f;
    /**
     * Damage per tick while the system is on.
     */
    private static final float ACTIVE_DAMAGE = 500f;
    /**
     * Seconds of accumulated in-range time needed per damage tick.
     */
    private static final float DAMAGE_INTERVAL = 1f;
    /**
     * Custom-data key under which each target stores its accumulated time toward the next tick.
     */
    private static final String TIMER_KEY = "silent_silentField_timer_key";
    /**
     * inited is set by the first active frame and cleared by unapply, so projectiles are wiped
     * once at the start and once at the end of each activation.
     */
    private boolean inited = false;
    /**
     * mounted makes sure the damage plugin and aura renderer are added only once for this script
     * instance.
     */
    private boolean mounted = false;

    @Override
    public void apply(MutableShipStatsAPI stats, String id, ShipSystemStatsScript.State state, float effectLevel) {
        // The stats entity is cast to a ship without a check, so this script assumes it is only
        // mounted on ships.
        ShipAPI source = (ShipAPI)stats.getEntity();
        CombatEngineAPI engine=Global.getCombatEngine();
        // Runs on every apply call, so enemies entering range mid-activation are also enlisted.
        // The class check stops a ship from getting a second listener.
        List<ShipAPI> enemies=AIUtils.getNearbyEnemies(source, RANGE);
        for(ShipAPI ship:enemies) {
            if (ship.hasListenerOfClass(Silent_SlientFieldListener.class)) continue;
            ship.addListener(new Silent_SlientFieldListener(ship, source));
        }

        // Projectile clearing needs a positive effect level and runs once until unapply resets
        // inited.
        if(effectLevel>0 && !inited){
            eraseProjectiles(source,engine);
            inited = true;
        }

        stats.getMaxSpeed().modifyPercent(id, SPEED_BONUS_PERCENT);
        stats.getAcceleration().modifyPercent(id, SPEED_BONUS_PERCENT);
        stats.getDeceleration().modifyPercent(id, SPEED_BONUS_PERCENT);

        stats.getMaxTurnRate().modifyPercent(id, SPEED_BONUS_PERCENT);
        stats.getTurnAcceleration().modifyPercent(id, SPEED_BONUS_PERCENT);

        // Jitter strength and range both follow effectLevel, reaching 5 copies at 25 units at full
        // power.
        source.setJitterUnder(Silent_SilentFieldStats.class, JITTER_COLOR, effectLevel, 5, effectLevel * 25f);
    }

    /**
     * Deletes every projectile whose source is on another side, with a distortion pulse and a
     * small negative explosion at each one. Range is not checked, so this clears the whole
     * battlefield.
     */
    private void eraseProjectiles(ShipAPI source, CombatEngineAPI engine){
        for(DamagingProjectileAPI projectile:engine.getProjectiles()){
            // A projectile with no source has no owner to compare, so it is skipped.
            if(projectile.getSource()==null)continue;
            if(projectile.getSource().getOwner() != source.getOwner()) {
                DistortionEntity newDistortion = new DistortionEntity();
                // Visual-only distortion that runs in, holds and fades over 0.15, 0.1 and 0.25 s,
                // shrinking from 50 to 15 units.
                newDistortion.setGlobalTimer(0.15F, 0.1F, 0.25F);
                newDistortion.setInnerFull(0.7F, 0.7F);
                newDistortion.setInnerHardness(0.8F);
                newDistortion.setSizeIn(50F, 50F);
                newDistortion.setPowerIn(0.0F);
                newDistortion.setPowerFull(1.0F);
                newDistortion.setPowerOut(0.0F);
                newDistortion.setSizeFull(30F, 30F);
                newDistortion.setSizeOut(15F, 15F);
                newDistortion.setLocation(projectile.getLocation());
                CombatRenderingManager.addEntity(newDistortion);

                NegativeExplosionVisual.NEParams neEffect = new NegativeExplosionVisual.NEParams();
                neEffect.fadeOut = 0.1F;
                neEffect.radius = 3.5F;
                neEffect.thickness = 5f;
                neEffect.color = new Color(131, 120, 66, 255);
                neEffect.underglow = new Color(3, 39, 81, 255);
                CombatEntityAPI visual = engine.addLayeredRenderingPlugin(new NegativeExplosionVisual(neEffect));
                visual.getLocation().set(projectile.getLocation());
                // The projectile is removed without dealing damage, after its visuals are placed.
                engine.removeEntity(projectile);
            }
        }
    }

    @Override
    public void unapply(MutableShipStatsAPI stats, String id) {
        // Ending the activation wipes enemy projectiles a second time if the start wipe happened,
        // then removes the movement bonuses.
        ShipAPI source = (ShipAPI)stats.getEntity();
        CombatEngineAPI engine=Global.getCombatEngine();
        if(inited){
            eraseProjectiles(source,engine);
            inited = false;
        }
        stats.getMaxSpeed().unmodify(id);
        stats.getAcceleration().unmodify(id);
        stats.getDeceleration().unmodify(id);
        stats.getMaxTurnRate().unmodify(id);
        stats.getTurnAcceleration().unmodify(id);

        // Hooked on the first unapply call, so damage and the aura begin even if the system has
        // never been activated.
        if(!mounted){
            mounted = true;
            engine.addPlugin(new Plugin(source));
            engine.addLayeredRenderingPlugin(new Renderer(source));
        }
    }

    /**
     * Per-frame damage pulse around the source ship. It removes itself once the source is gone.
     */
    private static class Plugin extends BaseEveryFrameCombatPlugin {
        private final ShipAPI source;

        public Plugin(ShipAPI source) {
            this.source = source;
        }

        @Override
        public void advance(float amount, List<InputEventAPI> events) {
            if(source.isExpired() || !source.isAlive()) {
                Global.getCombatEngine().removePlugin(this);
                return;
            }

            if(Global.getCombatEngine().isPaused()) return;

            // The damage amount depends only on whether the system is on at this frame. The tick
            // timing is the same in both cases.
            if(source.getSystem().isOn()) tryDealDamage(amount, ACTIVE_DAMAGE);
            else tryDealDamage(amount, IDLE_DAMAGE);
        }

        private void tryDealDamage(float amount, float damage){
            // The grid query uses a square 4000 units wide, the field's diameter. Exact circular
            // range is checked below.
            Iterator<Object> it = Global.getCombatEngine().getAllObjectGrid().getCheckIterator(source.getLocation(), RANGE * 2f, RANGE * 2f);

            while (it.hasNext()) {
                CombatEntityAPI entity = (CombatEntityAPI) it.next();
                if (entity.getOwner() == source.getOwner() || entity.isExpired()) continue;

                // Lets through missiles and any entity that is not a projectile, then filters out
                // asteroids and dead ships.
                if ((entity instanceof MissileAPI) || !(entity instanceof DamagingProjectileAPI)) {// Missiles can be hit, other projectiles are skipped.
                    if (entity instanceof CombatAsteroidAPI) continue;
                    if ((entity instanceof ShipAPI) && !((ShipAPI)entity).isAlive()) continue;

                    // Squared distance against 2000 * 2000 = 4,000,000 avoids a square root.
                    if (Misc.getDistanceSq(entity.getLocation(), source.getLocation()) <= RANGE * RANGE) {
                        // The accumulator lives on the target, so it survives between frames. Time
                        // spent out of range is not added. The first tick comes once accumulated
                        // time passes 1 s, roughly the 61st frame at 60 fps.
                        Float elapsed = (Float) entity.getCustomData().get(TIMER_KEY);
                        if (elapsed == null) elapsed = 0F;

                        elapsed += amount;
                        
                        if(elapsed > DAMAGE_INTERVAL){
                            Vector2f location=entity.getLocation();
                            // For shielded ships, the hit point sits a quarter of the collision
                            // radius out from the shield centre, in the shield's facing direction.
                            if(entity instanceof ShipAPI target && target.getShield() != null) {
                                location = target.getShieldCenterEvenIfNoShield();
                                location=MathUtils.getPointOnCircumference(location, target.getCollisionRadius()/4f, target.getShield().getFacing());
                            }

                            // Energy damage with no EMP, credited to the source ship.
                            Global.getCombatEngine().applyDamage(entity, location, damage, DamageType.ENERGY, 0F, false, false, source);
                            elapsed = 0F;
                        }

                        // Written back every frame, whether or not a tick fired, so the partial
                        // count carries over.
                        entity.setCustomData(TIMER_KEY, elapsed);
                    }
                }
            }
        }

    }

    /**
     * Draws the aura sprite centred on the source. It fades between idle and active colours and
     * turns slowly.
     */
    private static class Renderer extends BaseCombatLayeredRenderingPlugin {
        private final SpriteAPI sprite = Global.getSettings().getSprite("fx", "Silent_SilentAuraFX");
        private final ShipAPI source;

        private Renderer(ShipAPI source) {
            // Sprite spans the field's full 4000-unit diameter.
            sprite.setWidth(RANGE * 2f);
            sprite.setHeight(RANGE * 2f);
            this.source = source;
        }


        @Override
        public void advance(float amount) {
            if(Global.getCombatEngine().isPaused()) return;

            ShipSystemAPI sys = source.getSystem();
            float frac = sys.getEffectLevel();
            ShipSystemAPI.SystemState state = sys.getState();
            // Fixed colours in IDLE and ACTIVE. During other states the colour is blended by the
            // system's effect level.
            if(state == ShipSystemAPI.SystemState.IDLE) {
                sprite.setColor(IDLE_COLOR);
            } else if (state == ShipSystemAPI.SystemState.ACTIVE) {
                sprite.setColor(ACTIVE_COLOR);
            } else {
                sprite.setColor(Misc.interpolateColor(IDLE_COLOR, ACTIVE_COLOR, frac));
            }

            // Rotates at 25 degrees per unpaused second.
            sprite.setAngle(sprite.getAngle() + amount * ROTATE_SPEED);
        }

        @Override
        public boolean isExpired() {
            // Expires as soon as the source ship is no longer alive.
            return source == null || !source.isAlive();
        }

        @Override
        public EnumSet<CombatEngineLayers> getActiveLayers() {
            return EnumSet.of(CombatEngineLayers.BELOW_SHIPS_LAYER);
        }

        @Override
        public float getRenderRadius() {
            // The maximum render radius keeps the aura from being culled while the source is off
            // screen.
            return Float.MAX_VALUE;
        }

        @Override
        public void render(CombatEngineLayers layer, ViewportAPI viewport) {
            sprite.renderAtCenter(source.getLocation().x, source.getLocation().y);
        }
    }
}
