/*
 * Runs a keybound combat subsystem that briefly phases the ship and its modules, speeds up the
 * ship's own time while scaling its mobility by flux, and deletes nearby hostile projectiles.
 * onActivate fires once to phase, erase projectiles, optionally park nearby own fighters off the
 * field, and start ripple, afterimage and flare visuals. advance then reapplies multipliers scaled
 * by the effect level, plus transparency, venting and a shield drop, every frame while the system
 * is on. onFinished clears those modifiers, returns parked fighters and may fire arcs. The fighter
 * list and ripple params are instance state shared across these calls.
 */
package data.scripts.shipsystems;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.impl.combat.NegativeExplosionVisual;
import com.fs.starfarer.api.impl.combat.PhaseCloakStats;
import com.fs.starfarer.api.impl.combat.TemporalShellStats;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.Pair;

import data.scripts.util.SilentTimer;
import data.scripts.util.SilentUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import org.boxutil.manager.CombatRenderingManager;
import org.boxutil.units.standard.entity.DistortionEntity;
import org.boxutil.units.standard.entity.FlareEntity;
import org.lazywizard.lazylib.VectorUtils;
import org.lazywizard.lazylib.combat.entities.SimpleEntity;
import org.lwjgl.input.Keyboard;
import org.lwjgl.util.vector.Vector2f;
import org.lwjgl.util.vector.Vector3f;
import org.magiclib.subsystems.MagicSubsystem;

public class Silent_DimensionGapSubSystem extends MagicSubsystem
{
    //系统名称
    public static final String NAME = "维度间隙";

    //声音
    private static final String SFX_IN = "mine_teleport";
    /**
     * Looped sound played each frame of advance while the system is on, with pitch and volume both
     * scaled by the effect level.
     */
    private static final String SFX_ACTIVE = "system_damper_omega_loop";
    private static final String SFX_OUT = "";

    //子系统设定
    private static final int KEYBINDING = Keyboard.KEY_LMENU;
    /**
     * Chargeup and chargedown are each 0.15 seconds, so DURATION adds up to 0.15 + 1.5 + 0.15 =
     * 1.8 seconds.
     */
    public static final float IN = 0.3F / 2;
    public static final float ACTIVE = 1.5F;
    public static final float OUT = 0.3F / 2;
    public static final float DURATION = IN + ACTIVE + OUT;
    public static final float CD = 6;
    public static final float FLUXCOST = 1000;
    /**
     * Reach added to the ship's collision radius for both projectile erasing and the AI danger
     * scan; with a collision radius of 100 the reach is 600 units.
     */
    public static final float PROJ_ERASE_RANGE = 500;

    //加成设置
    public static final String STAT_ID = "silent_dimensiongap";
    /**
     * Ship time multiplier at full effect while flux level is at or below
     * STAT_MAX_AMP_FLUX_THRESHOLD; above it advance interpolates linearly toward STAT_MIN_TIMEMULT
     * as flux rises, e.g. flux 0.6 gives 0.4 * (3.5 - 2.25) + 2.25 = 2.75.
     */
    public static final float STAT_TIMEMULT = 3.5F;
    public static final float STAT_MIN_TIMEMULT = 2.25F;
    /**
     * Speed, acceleration and deceleration multiplier under the same flux rule; at flux 0.6 it
     * becomes 0.4 * 2 = 0.8, and at full flux it is 0, which getEffect turns into 1 - effectLevel,
     * so the mobility multiplier reaches 0 at full effect.
     */
    public static final float STAT_MOVABILITY = 2;
    public static final float STAT_MIN_MOVABILITY = 0F;
    public static final float STAT_MAX_AMP_FLUX_THRESHOLD = 0.2F;
    /**
     * Arc budget for onFinished: each hostile entity in range consumes one, and whatever is left
     * becomes purely visual arcs.
     */
    public static final int FCS_ARC_CNT = 8;
    /**
     * Arc damage is this fraction of max flux, e.g. 3% of a 10000 capacity is 300 energy damage
     * per arc.
     */
    public static final float FCS_ARC_DAM_PERCENT_PER_CAP = 0.03F;
    /**
     * Both scale the collision radius: arcs reach four collision radii, and fighters are parked
     * from within four collision radii.
     */
    public static final float FCS_ARC_RANGE_FRAC = 4;
    public static final float SEN_RANGE_FRAC = 4;

    //视觉
    private static final float BASE_ALPHA = PhaseCloakStats.SHIP_ALPHA_MULT;
    /**
     * Lifetime of the distortion ripple; grasp also derives its fighter marker timer from it,
     * giving 0.1 in, 0.2 active and 0.4 out.
     */
    private static final float WAVE_DURATION = 0.2F;
    private static final float WAVE_STARTUP_RANGE = 50;
    private static final float WAVE_MAX_RANGE = 500;
    private static final Color TRAIL_COLOR = PhaseCloakStats.JITTER_COLOR;
    private static final int TRAIL_CNT = 10;
    private static final float TRAIL_INTERVAL = 0.05F;
    private static final float TRAIL_PARTICLE_DUR = 0.5F;
    private static final int STAR_CNT = 15;
    private static final int JITTER_CNT = 10;

    //音效
    private static final float IN_VOL = 0.8F;
    private static final float IN_PITCH = 1;
    private static final float ACTIVE_VOL = 1;
    private static final float ACTIVE_PITCH = 1;
    private static final boolean ACTIVE_LOWPASS = true;
    private static final float ACTIVE_LOWPASS_GAIN = 0.75F;
    private static final float ACTIVE_LOWPASS_GAIN_HF = 0.25F;
    private static final float OUT_VOL = 1;
    private static final float OUT_PITCH = 1;

    /**
     * Static entity at the origin that spawnBunchOfArcs hands to the engine as the arc anchor; the
     * visual-only arcs use it on both ends together with explicit points.
     */
    private static final CombatEntityAPI ANCHOR = new SimpleEntity(Misc.ZERO); //虚空锚点（电弧效果要用）


    //间隙效果
    private final NegativeExplosionVisual.NEParams params = new NegativeExplosionVisual.NEParams();
    //搭载飞机暂存
    private FighterCarryingData fighterCarryingData = new FighterCarryingData();
    //搭载飞机暂存类
    private class FighterCarryingData {
        /**
         * Each entry pairs a fighter with its x and y offset from the ship and its facing in z,
         * recorded at grasp time so retrive can restore the same arrangement around the ship's
         * later position.
         */
        final List<Pair<ShipAPI,Vector3f>> fighters = new ArrayList<>();
        void grasp(){
            // With SEN_RANGE_FRAC 4, a ship of collision radius 150 collects fighters up to 600
            // units away, but only those whose wing's source ship is this ship.
            final float radius = ship.getCollisionRadius() * SEN_RANGE_FRAC; //范围
            for (Iterator<Object> iter = Global.getCombatEngine().getShipGrid().getCheckIterator(ship.getLocation(), radius * 2, radius * 2); iter.hasNext();){
                Object next = iter.next();
                if (next instanceof ShipAPI) {
                    ShipAPI fighter = (ShipAPI) next;
                    if (fighter.isFighter() && fighter.getWing() != null && fighter.getWing().getSourceShip() == ship) { //友方战机
                        // Grid results cover a bounding square of side 2 * radius, so entries in
                        // its corners beyond the circular radius are skipped here.
                        if (Misc.getDistanceSq(fighter.getLocation(), ship.getLocation()) > radius * radius) continue; //超出范围不处理
                        Vector3f dim = new Vector3f(fighter.getLocation().x - ship.getLocation().x, fighter.getLocation().y - ship.getLocation().y, fighter.getFacing());
                        Pair<ShipAPI,Vector3f> entry = new Pair<>(fighter, dim);
                        fighters.add(entry);
                        // The marker sprite is placed at the fighter's old spot before the fighter
                        // is moved, and its timer runs in the owning ship's time.
                        EraseRenderer renderer = new EraseRenderer();
                        renderer.loc = new Vector2f(fighter.getLocation());
                        renderer.size = new Vector2f(fighter.getCollisionRadius() * 2, fighter.getCollisionRadius() * 2);
                        renderer.timer = new SilentTimer(WAVE_DURATION / 2, WAVE_DURATION, WAVE_DURATION * 2);
                        renderer.timeAnchor = ship;
                        Global.getCombatEngine().addLayeredRenderingPlugin(renderer);
                        // Hiding the fighter and moving it far off the field keeps it out of the
                        // fight until retrive puts it back; the position is overwritten in place
                        // through getLocation.
                        fighter.setExtraAlphaMult2(0);
                        fighter.getLocation().set(1000000,1000000); //移开
                    }
                }
            }
        }
        void retrive(){
            fighters.forEach(pair -> {
                // Offsets are applied to the ship's current location, so fighters reappear in the
                // same formation relative to wherever the ship ended the system.
                Vector2f pos = new Vector2f(ship.getLocation().x + pair.two.x, ship.getLocation().y + pair.two.y);
                pair.one.getLocation().set(pos);
                pair.one.setFacing(pair.two.z);
                // A one-off listener fades each fighter back in over one second of its own advance
                // time, with jitter shrinking as alpha grows, then sets alpha to exactly 1 and
                // removes itself.
                pair.one.addListener(new AdvanceableListener() {
                    float elapsed = 0;
                    @Override
                    public void advance(float v) {
                        elapsed += v;
                        pair.one.setExtraAlphaMult2(elapsed / 1.0F);
                        pair.one.setJitter(this, TemporalShellStats.JITTER_UNDER_COLOR, 1.0F - elapsed / 1.0F, 5, 25.0F);
                        if (elapsed > 1.0F){
                            pair.one.setExtraAlphaMult2(1.0F);
                            pair.one.removeListener(this);
                        }
                    }
                });
            });
            fighters.clear();
        }
    }

    //星力散射效果
    private static class FlareCloudPlugin implements AdvanceableListener{
        /**
         * Per-flare state stored in the flare's custom data: its life timer and its full offset
         * from the ship center.
         */
        private static class FlareData {
            SilentTimer timer;
            Vector2f offset;
        }

        private final ShipAPI ship;
        private final List<FlareEntity> particles = new ArrayList<>();
        /**
         * elapsedSpawn accumulates time toward the next spawn; emitterAge measures how long the
         * emitter has been producing flares.
         */
        private float elapsedSpawn = 0, emitterAge = 0;
        private final float duration;
        private final float spawnInterval;

        public FlareCloudPlugin(ShipAPI ship, float duration, int starCnt) {
            this.ship = ship;
            this.duration = duration;
            // Two flares per star over the duration: onActivate passes 1.65 seconds and 15, so one
            // flare every 0.055 seconds, about 30 in total.
            spawnInterval = duration / starCnt / 2;
        }

        @Override
        public void advance(float amount) {
            // Returning while paused freezes both spawning and the flares' timers.
            if (Global.getCombatEngine().isPaused()) return;
            emitterAge += amount;
            if (emitterAge < duration){
                elapsedSpawn += amount;
                // The while loop catches up when a frame is longer than the interval, spawning
                // several flares in one call and keeping the remainder for the next.
                while (elapsedSpawn >= spawnInterval) {
                    elapsedSpawn -= spawnInterval;
                    final float angle = (float) (Math.random() * Math.PI * 2);
                    // Spawn distance lies between 1.5 and 2 collision radii at a random angle, and
                    // the flare is oriented along that same angle.
                    final float length = (float) (Math.random() * ship.getCollisionRadius() * 0.5 + ship.getCollisionRadius() * 1.5);
                    Vector2f loc = new Vector2f((float)Math.cos(angle) * length, (float)Math.sin(angle) * length);
                    particles.add(spawnFlare(Color.RED.brighter(), loc, (float) Math.toDegrees(angle)));
                }
            }
            // Expired flares are dropped from the list and handed setGlobalTimerOnce; the rest are
            // moved to follow the ship.
            for (Iterator<FlareEntity> iter = particles.iterator(); iter.hasNext();) {
                FlareEntity flare = iter.next();
                FlareData flareData = (FlareData) flare.getCustomData();
                flareData.timer.advance(amount);
                if (flareData.timer.isExpired()) {
                    iter.remove();
                    flare.setGlobalTimerOnce();
                    continue;
                }
                final float len = Misc.getDistance(Misc.ZERO, flareData.offset);
                final float d = len - ship.getCollisionRadius();
                final float frac = flareData.timer.getProgress();
                // Blends from the collision circle out to the spawn offset: at progress 0 prog
                // equals radius / len, at 1 it equals 1; with radius 100 and len 180 the flare
                // moves from 100 to 180 units from center.
                final float prog = 1.0F * frac + (1.0F - d / len) * (1.0F - frac);
                Vector2f offset = new Vector2f(prog * flareData.offset.x, prog * flareData.offset.y);
                flare.setLocation(Vector2f.add(offset, ship.getLocation(), null));
                flare.setGlobalAlpha(flareData.timer.getEffectLevel());
            }
            // The listener removes itself only after spawning has stopped and every flare has
            // expired, so late flares still track the ship.
            if (emitterAge >= duration && particles.isEmpty()) ship.removeListener(this);
        }

        private FlareEntity spawnFlare(Color color, Vector2f loc, float angle){
            FlareEntity flare = new FlareEntity();
            flare.setSize(180F + 120F * (float)Math.random(), 18F + 12F * (float)Math.random());
            flare.setStateVanilla(loc, angle);
            flare.setCoreColor(Color.WHITE);
            flare.setFringeColor(color);
            flare.setGlobalTimer(0, 1.0F, 0.5F);
            flare.setCoreAlpha(1);
            flare.setFringeAlpha(1);
            flare.setFlick(false);
            flare.autoAspect();
            flare.setSmoothDisc();
            flare.setGlowPower(0.7F);
            flare.setNoisePower(0.2F);
            flare.setGlobalAlpha(0.8F);
            flare.setLayer(CombatEngineLayers.ABOVE_SHIPS_AND_MISSILES_LAYER);
            flare.setAdditiveBlend();
            FlareData flareData = new FlareData();
            // The flare's visible fade and lifetime come from this timer, whose effect level
            // drives the global alpha each frame.
            flareData.timer = new SilentTimer(0.15F, 0, 0.45F);
            flareData.offset = loc;
            flare.setCustomData(flareData);
            CombatRenderingManager.addEntity(flare);
            return flare;
        }
    }

    /**
     * Shrinking, spinning sprite that marks an erased projectile or a parked fighter; it reports
     * expired with its timer.
     */
    private static class EraseRenderer extends BaseCombatLayeredRenderingPlugin {
        Vector2f loc;
        Vector2f size;
        SilentTimer timer;
        ShipAPI timeAnchor;

        final SpriteAPI sprite = Global.getSettings().getSprite("graphics/icons/hullsys/darkened_gaze.png");
        @Override
        public void advance(float amount) {
            // The timer runs at the owning ship's time multiplier relative to the engine's, so the
            // marker keeps pace with the sped-up ship; e.g. ship multiplier 3.5 with engine
            // multiplier 1 advances it 3.5 times as fast.
            timer.advance(amount * timeAnchor.getMutableStats().getTimeMult().getModifiedValue() / Global.getCombatEngine().getTimeMult().getModifiedValue());
        }

        @Override
        public void render(CombatEngineLayers layer, ViewportAPI viewport) {
            // Two passes of one sprite: a tinted inner copy at 75% size and alpha that turns from
            // 19 to -1 degrees, and an outer copy whose angle 112 + 180 * prog * (1 - prog) peaks
            // at 157 at half progress; both shrink to zero as progress reaches 1.
            final float alpha = timer.getEffectLevel();
            final float prog = timer.getProgress();
            final float rev = 1 - prog;
            sprite.setColor(PhaseCloakStats.JITTER_COLOR);
            sprite.setAlphaMult(alpha * 0.75F);
            sprite.setAngle(19 - 20 * (prog*prog));
            sprite.setSize(size.x * rev * 0.75F, size.y * 0.75F * rev);
            sprite.renderAtCenter(loc.x, loc.y);

            sprite.setColor(new Color(145, 145, 175));
            sprite.setAlphaMult(alpha);
            sprite.setAngle(112 + 180 * prog * rev);
            sprite.setSize(size.x * rev, size.y * rev);
            sprite.renderAtCenter(loc.x, loc.y);
        }

        @Override
        public float getRenderRadius() {
            // An unbounded render radius keeps the plugin from being culled wherever the viewport
            // is.
            return Float.MAX_VALUE;
        }

        @Override
        public EnumSet<CombatEngineLayers> getActiveLayers() {
            return EnumSet.of(CombatEngineLayers.ABOVE_SHIPS_AND_MISSILES_LAYER);
        }

        @Override
        public boolean isExpired() {
            return timer.isExpired();
        }
    }

    public Silent_DimensionGapSubSystem(ShipAPI ship) {
        super(ship);
        // The negative-explosion ripple is a quarter of the collision radius, appears with no
        // fade-in and fades out over 0.375 seconds; these params are reused on every activation.
        params.radius = ship.getCollisionRadius() / 4F;
        params.fadeIn = 0;
        params.fadeOut = 0.375F;
        params.withNegativeParticles = false;
    }

    //使用系统初始化(单次)
    @Override
    public void onActivate() {
        // The hullmod check is repeated in onFinished rather than cached, so each end reads the
        // variant as it is at that moment.
        final boolean SenFlag = ship.getVariant().hasHullMod("Silent_SpecifiedEnergyNetwork"); //特化能量网络
        CombatEngineAPI engine = Global.getCombatEngine();
        Vector2f loc = ship.getLocation();
        float radius = ship.getCollisionRadius();

        // Child modules are phased along with the hull, and onFinished unphases both.
        ship.setPhased(true);
        for (ShipAPI module : ship.getChildModulesCopy()) module.setPhased(true);
        //-------------------------------------
        //湮灭buff导弹
        eraseProj(engine, loc, radius);
        //搭载飞机
        if (SenFlag) fighterCarryingData.grasp();
        //波纹(同幽灵)------------------------
        NegativeExplosionVisual visual = new NegativeExplosionVisual(params);
        // The visual plugin's entity is placed once at the activation point and is not moved with
        // the ship afterwards.
        CombatEntityAPI entity = engine.addLayeredRenderingPlugin(visual);
        entity.getLocation().set(new Vector2f(loc));

        //波纹
        DistortionEntity distortion = new DistortionEntity();
        // The ripple is sized from the collision radius plus 50 at its start to 500 at its end
        // over WAVE_DURATION, with distortion power only in its full phase.
        distortion.setGlobalTimer(0, 0, WAVE_DURATION);
        distortion.setInnerFull(1, 1);
        distortion.setInnerHardness(0.2F);
        distortion.setRingHardness(0.8F);
        distortion.setPowerIn(0);
        distortion.setPowerFull(2);
        distortion.setPowerOut(0);
        distortion.setSizeIn(WAVE_STARTUP_RANGE + radius, WAVE_STARTUP_RANGE + radius);
        distortion.setSizeOut(WAVE_MAX_RANGE , WAVE_MAX_RANGE);
        distortion.setLocation(loc);
        CombatRenderingManager.addEntity(distortion);

        //残影(同幽灵)------------------------
        SilentUtil.applyAfterImage(ship.getHullSpec().getSpriteName(), ship, TRAIL_COLOR, TRAIL_CNT, TRAIL_INTERVAL, TRAIL_PARTICLE_DUR, BASE_ALPHA, DURATION);
        //模块如果有的话，也搞
        for (ShipAPI module : ship.getChildModulesCopy()) SilentUtil.applyAfterImage(module.getHullSpec().getSpriteName(), module, TRAIL_COLOR,  TRAIL_CNT, TRAIL_INTERVAL, TRAIL_PARTICLE_DUR, BASE_ALPHA, DURATION);
        //星力散射
        ship.addListener(new FlareCloudPlugin(ship, ACTIVE + OUT, STAR_CNT));
        //音效------------------------------
        if (!SFX_IN.isEmpty()) Global.getSoundPlayer().playSound(SFX_IN, IN_PITCH, IN_VOL, loc, ship.getVelocity());
    }

    /**
     * Removes every hostile DamagingProjectileAPI within PROJ_ERASE_RANGE plus the ship radius,
     * leaving an EraseRenderer at each; the grid box has a side of twice that reach and the
     * squared-distance test keeps the circle.
     */
    private void eraseProj(CombatEngineAPI engine, Vector2f loc, float radius){
        for (Iterator<Object> iter = engine.getAllObjectGrid().getCheckIterator(loc, (PROJ_ERASE_RANGE + radius) * 2, (PROJ_ERASE_RANGE + radius) * 2); iter.hasNext();) {
            Object next = iter.next();
            if (next instanceof DamagingProjectileAPI) {
                DamagingProjectileAPI proj = (DamagingProjectileAPI) next;
                if (proj.getOwner() != ship.getOwner() && Misc.getDistanceSq(loc, proj.getLocation()) < (PROJ_ERASE_RANGE + radius) * (PROJ_ERASE_RANGE + radius)){
                    // The renderer copies the location before removeEntity, so the marker does not
                    // depend on the removed projectile.
                    EraseRenderer renderer = new EraseRenderer();
                    renderer.loc = new Vector2f(proj.getLocation());
                    renderer.size = new Vector2f(proj.getCollisionRadius(), proj.getCollisionRadius());
                    renderer.timer = new SilentTimer(0.1f, 0.2f, 0.4f);
                    renderer.timeAnchor = ship;
                    Global.getCombatEngine().addLayeredRenderingPlugin(renderer);
                    engine.removeEntity(proj);
                }
            }
        }
    }

    /**
     * Linear blend from 1 at effect level 0 to value at level 1, e.g. level 0.5 and value 3.5 give
     * 2.25.
     */
    private float getEffect(float effectLevel, float value){
        return 1 + (value - 1) * effectLevel;
    }

    /**
     * Cubic ease that maps 0 to 0 and 1 to 1 with zero slope at both ends; x = 0.25 gives 0.15625.
     * Inputs outside 0..1 are not clamped.
     */
    private float smoothstep(float x) {
        return x * x * (3 - 2 * x);
    }

    //逐帧控制运动
    @Override
    public void advance(float amount, boolean isPaused) {
        // Everything below is reapplied each frame and scaled by the effect level, so it ramps
        // with chargeup and chargedown; besides stats and visuals, the ship is made to vent
        // whenever it holds flux and is neither overloaded nor already venting, and a raised
        // shield is toggled down.
        if (!isOn()) return;

        float effectLevel = getEffectLevel(); //系统强度
        float fluxLv = ship.getFluxLevel();
        // Engine flames fade to no color in proportion to the effect level.
        ship.getEngineController().fadeToOtherColor(this, Misc.zeroColor, Misc.zeroColor, effectLevel, 1f);

        // The live flux level is read every frame; just above 0.2 the multiplier becomes about 0.8
        // * 1.25 + 2.25 = 3.25 rather than 3.5.
        final float currTM = fluxLv > STAT_MAX_AMP_FLUX_THRESHOLD ? (1 - fluxLv) * (STAT_TIMEMULT - STAT_MIN_TIMEMULT) + STAT_MIN_TIMEMULT : STAT_TIMEMULT;
        final float currMovability = fluxLv > STAT_MAX_AMP_FLUX_THRESHOLD ? (1 - fluxLv) * (STAT_MOVABILITY - STAT_MIN_MOVABILITY) + STAT_MIN_MOVABILITY : STAT_MOVABILITY;

        //玩家效果设置
        if (ship == Global.getCombatEngine().getPlayerShip()){
            // For the player ship only, the whole engine slows by the inverse of the smoothstepped
            // time bonus, so at full effect the battle runs at 1 / 3.5 while the ship runs at 3.5;
            // at effect level 0.5 the divisor is 2.25.
            Global.getCombatEngine().getTimeMult().modifyMult(STAT_ID, 1F / getEffect(smoothstep(effectLevel), STAT_TIMEMULT)); //好像可以正常计算慢放

            // The status line shows the current bonus as a percentage of the full 3.5, e.g. 2.75
            // reads 79 %, and is flagged as a debuff once flux passes the threshold.
            Global.getCombatEngine().maintainStatusForPlayerShip(
                    STAT_ID,
                    null,
                    "间隙发生器耦合",
                    String.format("增益修正: %.0f %%", (100 * currTM / STAT_TIMEMULT)),
                    fluxLv > STAT_MAX_AMP_FLUX_THRESHOLD);

        }

        // Ship stats use the plain effect level, not the smoothstep, and all share STAT_ID so
        // onFinished can unmodify them together.
        ship.getMutableStats().getTimeMult().modifyMult(STAT_ID, getEffect(effectLevel, currTM));
        ship.getMutableStats().getMaxSpeed().modifyMult(STAT_ID, getEffect(effectLevel, currMovability));
        ship.getMutableStats().getAcceleration().modifyMult(STAT_ID, getEffect(effectLevel, currMovability));
        ship.getMutableStats().getDeceleration().modifyMult(STAT_ID, getEffect(effectLevel, currMovability));

        // 隐形效果
        ship.setExtraAlphaMult(1F - effectLevel * (1F - BASE_ALPHA));
        // Transparency falls to BASE_ALPHA at full effect; the two jitter sources stay separate
        // because one is keyed by this instance and the other by the class object.
        ship.setJitterUnder(this, TemporalShellStats.JITTER_UNDER_COLOR, effectLevel * 2F, JITTER_CNT, 45f);
        ship.setJitterUnder(Silent_DimensionGapSubSystem.class, Color.BLACK, effectLevel, JITTER_CNT, 25F);
        // Modules get the same engine fade and transparency, but no jitter or stat changes.
        for (ShipAPI module : ship.getChildModulesCopy()){
            module.getEngineController().fadeToOtherColor(this, Misc.zeroColor, Misc.zeroColor, effectLevel, 1f);
            module.setExtraAlphaMult(1F - effectLevel * (1F - BASE_ALPHA));
        }
        // 自动放幅能
        if (!ship.getFluxTracker().isOverloaded() && !ship.getFluxTracker().isVenting() && ship.getFluxLevel() > 0) ship.giveCommand(ShipCommand.VENT_FLUX, null, 0);
        // 自动关方盾
        if (ship.getShield() != null && ship.getShield().isOn()) ship.giveCommand(ShipCommand.TOGGLE_SHIELD_OR_PHASE_CLOAK, null, 0);
        //效果设置------------------------------------------
        if (ACTIVE_LOWPASS) Global.getSoundPlayer().applyLowPassFilter(ACTIVE_LOWPASS_GAIN, ACTIVE_LOWPASS_GAIN_HF);
        //持续音效
        if (!SFX_ACTIVE.isEmpty()) Global.getSoundPlayer().playLoop(SFX_ACTIVE, ship, ACTIVE_PITCH * effectLevel, ACTIVE_VOL * effectLevel, ship.getLocation(), ship.getVelocity());
    }

    //系统结束时的数据反馈(单次)
    @Override
    public void onFinished() {
        // Runs once when the system ends; fighters are returned before the phase state and the
        // modifiers are cleared.
        final boolean SenFlag = ship.getVariant().hasHullMod("Silent_SpecifiedEnergyNetwork"); //特化能量网络
        final boolean FcsFlag = ship.getVariant().hasHullMod("Silent_FluxControllSolution"); //消能算计
        // 搭回飞机
        if (SenFlag) fighterCarryingData.retrive();

        // With this hullmod, arcs fire at the moment of exit in the trail color.
        if (FcsFlag) spawnBunchOfArcs(TRAIL_COLOR);

        ship.setPhased(false);
        ship.setExtraAlphaMult(1f);
        // Every STAT_ID modifier applied in advance is removed here, including the engine-wide
        // time multiplier set for the player; the slowdown and stat changes would otherwise stay
        // in place.
        Global.getCombatEngine().getTimeMult().unmodify(STAT_ID);
        ship.getMutableStats().getTimeMult().unmodify(STAT_ID);
        ship.getMutableStats().getMaxSpeed().unmodify(STAT_ID);
        ship.getMutableStats().getAcceleration().unmodify(STAT_ID);
        ship.getMutableStats().getDeceleration().unmodify(STAT_ID);
        for (ShipAPI module : ship.getChildModulesCopy()) {
            module.setPhased(false);
            module.setExtraAlphaMult(1f);
        }

        if (!SFX_OUT.isEmpty()) Global.getSoundPlayer().playSound(SFX_OUT, OUT_PITCH, OUT_VOL, ship.getLocation(), ship.getVelocity());
    }

    /**
     * Fires up to FCS_ARC_CNT real arcs at hostile entities within four collision radii, then
     * spends the remaining count on visual arcs in a ring.
     */
    private void spawnBunchOfArcs(Color color) {
        int arcCnt = FCS_ARC_CNT; //一次性发电弧总数因数
        final float radius = ship.getCollisionRadius() * FCS_ARC_RANGE_FRAC; //范围
        // The loop stops as soon as the budget is spent, so with more than eight hostiles in range
        // only the first eight the grid returns are hit.
        for (Iterator<Object> iter = Global.getCombatEngine().getAllObjectGrid().getCheckIterator(ship.getLocation(), radius * 2, radius * 2); iter.hasNext() && arcCnt > 0;){
            Object next = iter.next();
            if (next instanceof CombatEntityAPI){
                CombatEntityAPI ent = (CombatEntityAPI) next;
                // Any entity whose owner differs from the ship's and that lies inside the circle
                // qualifies; ships are not the only match.
                if (ent.getOwner() != ship.getOwner() && !(Misc.getDistanceSq(ent.getLocation(), ship.getLocation()) > radius * radius)){
                    // The remaining count is also passed as the EMP value, so the first arc
                    // carries 8 EMP, the next 7, and so on.
                    Global.getCombatEngine()
                            .spawnEmpArc(ship, ship.getLocation(), ANCHOR, ent,
                                    DamageType.ENERGY,
                                    ship.getMaxFlux() * FCS_ARC_DAM_PERCENT_PER_CAP /* damage */,
                                    arcCnt /* emp */, radius,
                                    "tachyon_lance_emp_impact",
                                    12f,
                                    color,
                                    Color.WHITE);
                    arcCnt--;
                }
            }
        }
        // The impact sound plays once, no matter how many arcs fired.
        Global.getSoundPlayer().playSound("tachyon_lance_emp_impact", 1.2F, 2.5F, ship.getLocation(), ship.getVelocity());
        // Leftover arcs are spread evenly: with 3 left, each gets a 120 degree sector and a random
        // angle inside it; with none left the loop does not run, so the division never sees zero.
        for (int i = 0; i < arcCnt; ++i){
            float frag = 360F / arcCnt;
            float theta = (float) (frag * i + Math.random() * frag);
            // Each visual arc runs from a point at 0.75 of the arc radius back to the ship center.
            Vector2f p = Vector2f.add(VectorUtils.rotate(new Vector2f(0, radius * 0.75F), theta), ship.getLocation(), null);
            Global.getCombatEngine().spawnEmpArcVisual(p, ANCHOR, ship.getLocation(), ANCHOR, 8, color, Color.WHITE);
        }

    }

    @Override
    public String getKey() {
        // Returns LWJGL's name for the left Alt key, which is shown as the subsystem key.
        return Keyboard.getKeyName(KEYBINDING);
    }
    //不需要目标,false
    @Override
    public boolean requiresTarget() {
        return false;
    }

    //立即消耗的幅能
    @Override
    public float getFluxCostFlatOnActivation() {
        // Flat flux added once, when the subsystem activates.
        return FLUXCOST;
    }

    // 具体时长设定
    @Override
    public float getBaseInDuration() {
        return IN;
    }

    @Override
    public float getBaseActiveDuration() {
        return ACTIVE;
    }

    @Override
    public float getOutDuration() {
        return OUT;
    }

    @Override
    public float getBaseCooldownDuration() {
        return CD;
    }

    @Override
    public boolean hasCharges() {
        return false;
    }

    //右侧显示的系统名字栏
    @Override
    public String getDisplayText() {
        return NAME;
    }

    //AI
    @Override
    public boolean shouldActivateAI(float amount) {
        // AI checks return on the first condition met, and none can fire while canActivate is
        // false.
        if (!canActivate()) return false;

        // Flux of 0.9 or above always triggers; from 0.65 it triggers only if venting would take
        // more than 5 seconds.
        float fluxLevel = ship.getFluxTracker().getFluxLevel();
        
        // 1. 紧急闪避逻辑
        if (fluxLevel >= 0.9f) return true;
        
        // 高幅能且放幅能耗时较长
        if (fluxLevel >= 0.65f && ship.getFluxTracker().getTimeToVent() > 5.0f) {
            return true;
        }
        
        // 2. 弹幕逻辑
        CombatEngineAPI engine = Global.getCombatEngine();
        // Sums the damage of hostile projectiles within the same reach that eraseProj clears; e.g.
        // ten 600-damage shots give 6000, which triggers if flux is also above 0.5.
        if (engine != null) {
            Vector2f loc = ship.getLocation();
            float radius = ship.getCollisionRadius();
            float danger = 0f;
            
            for (Iterator<Object> iter = engine.getAllObjectGrid().getCheckIterator(loc, (PROJ_ERASE_RANGE + radius) * 2, (PROJ_ERASE_RANGE + radius) * 2); iter.hasNext();) {
                Object next = iter.next();
                if (next instanceof DamagingProjectileAPI) {
                    DamagingProjectileAPI proj = (DamagingProjectileAPI) next;
                    if (proj.getOwner() != ship.getOwner()) {
                        float distSq = Misc.getDistanceSq(loc, proj.getLocation());
                        if (distSq < (PROJ_ERASE_RANGE + radius) * (PROJ_ERASE_RANGE + radius)) {
                            danger += proj.getDamageAmount();
                        }
                    }
                }
            }
            
            // 弹幕强度超过阈值（5000 伤害）
            if (danger > 5000f && fluxLevel > 0.5f) {
                return true;
            }
        }

        // 3. 战地转移逻辑
        ShipAPI currentTarget = ship.getShipTarget();
        // A hostile target more than 2500 units away triggers only when getCharges reports at
        // least two.
        if (currentTarget != null && currentTarget.getOwner() != ship.getOwner()) {
            float distToTarget = Misc.getDistance(ship.getLocation(), currentTarget.getLocation());
            // 距离目标过远且次数充足（至少2次）
            if (distToTarget > 2500f && getCharges() >= 2) { 
                return true;
            }
        }
        
        // No condition was met, so the AI holds the system.
        return false;
    }
}
