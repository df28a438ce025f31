/*
 * Runs a charge-then-burst ship subsystem. The charge-up spends a share of max flux and plays
 * radial rings, four converging blades and rising sonar pings while shield toggling is blocked.
 * When the charge-up ends, an energy explosion goes off around the ship. advance watches the
 * subsystem phase and fires onUse once on entering the in phase and onExplode once on entering the
 * active phase. The out phase re-arms both flags. compRange, compDamage and compCD turn collision
 * radius, shield value and installed hullmods into the numbers that both advance and the AI check
 * use.
 */
package data.scripts.shipsystems;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;

import data.scripts.hullmods.shield.StructuralShieldStats;
import data.scripts.hullmods.utilities.Silent_FluxControllSolution;
import data.scripts.hullmods.utilities.Silent_SpecifiedEnergyNetwork;
import data.scripts.util.SilentTimer;
import data.scripts.util.visual.radial.SilentRadialEffectData;
import data.scripts.util.visual.radial.SilentRadialEffectManager;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.boxutil.manager.CombatRenderingManager;
import org.boxutil.units.standard.entity.DistortionEntity;
import org.boxutil.units.standard.entity.FlareEntity;
import org.lazywizard.lazylib.VectorUtils;
import org.lazywizard.lazylib.combat.AIUtils;
import org.lwjgl.input.Keyboard;
import org.lwjgl.util.vector.Vector2f;
import org.magiclib.subsystems.MagicSubsystem;

public class Silent_ClaymoreShieldSubSystem extends MagicSubsystem {
    public static final String NAME = "晶棱放射";
    /**
     * Left Alt; getKey reports its name as the binding.
     */
    private final static int KEYBINDING = Keyboard.KEY_LMENU;

    //system

    public final static float DAM_SPIRIT_CAP_FRAC = 0.67f;
    /**
     * Used by compDamage. If both hullmods are installed the two multipliers stack to 0.85 × 1.20
     * = 1.02.
     */
    public final static float DAM_MULT_UNDER_SEN = 1.20f;
    public final static float DAM_MULT_UNDER_FCS = 0.85f;

    /**
     * The base radius scales with collision radius: a radius of 100 gives 450 before hullmod
     * multipliers.
     */
    public final static float RANGE_COLLIDRADIUS_FRAC = 4.50f;//use collision radius
    public final static float RANGE_MULT_UNDER_SEN = 0.85f;
    public final static float RANGE_MULT_UNDER_FCS = 1.25f;
    /**
     * Applied after the multipliers, so small hulls still reach 500.
     */
    public final static float RANGE_MIN = 500f;


    /**
     * Phase lengths in seconds. IN also sets the lifetime of the charge-up blades.
     */
    public final static float IN = 2f;
    public final static float ACTIVE = 0.07f;
    public final static float OUT = 0.20f;
    public final static float CD = 25f;

    /**
     * compCD checks FCS first, so a ship with both hullmods gets 20, not 28.
     */
    public final static float CD_UNDER_SEN = 28f;
    public final static float CD_UNDER_FCS = 20f;

    public final static float FLUXCOST_FRAC = 0.15f;//of max flux capacity

    public Silent_ClaymoreShieldSubSystem(ShipAPI ship) {
        super(ship);
    }


    /**
     * Each flag limits its trigger to one call per activation. Both are cleared only while the
     * subsystem is in its out phase.
     */
    private boolean onceActived = false, onceEmitted = false;

    @Override
    public void advance(float amount, boolean isPaused) {
        // Range is recomputed every frame. The center is a supplier rather than a fixed point, so
        // the effects follow the ship as it moves.
        float range = compRange(ship);
        float theta = ship.getFacing();
        float anglerange = 180;
        Supplier<Vector2f> center = ship::getLocation;
        // The branches are exclusive and checked in phase order, so the burst can only fire on a
        // frame after the charge-up began.
        if (isIn() && !onceEmitted){
            onUse(range, theta, anglerange, center);
            onceEmitted = true;
        } else if (isActive() && !onceActived) {
            onExplode(range, theta, anglerange, center);
            onceActived = true;
        } else if (isOut()) {
            onceActived = false;
            onceEmitted = false;
        }
    }

    /**
     * Starts the charge-up effects: four radial layers plus two listeners that live on the ship
     * until their own timers run out. range, theta and anglerange are the values advance captured
     * on the first in-phase frame.
     */
    private void onUse(final float range, float theta, float anglerange, Supplier<Vector2f> center){
        {
            int EDGE_ID = Global.getSettings().getSprite("fx", "Silent_EdgeFX").getTextureId();
            int EDGE_CORE_ID = Global.getSettings().getSprite("fx", "Silent_EdgeCoreFX").getTextureId();
            final int WAVE_ID = Global.getSettings().getSprite("fx", "Silent_WaveFX").getTextureId();
            // Every layer is registered under the key ship id + NAME. The edge and its core share
            // one random start angle so they stay overlaid, while the wave and progress layers get
            // their own angles.
            SilentRadialEffectData frontBaseEdgeData = new SilentRadialEffectData(center, range, -3f, new Color(40, 195, 220), Math.toRadians(Math.random()*360), 2 * Math.PI, 0f);
            frontBaseEdgeData.extraAlpha = 0.09f;
            // The three durations sum to 2.1 s, just past the 2 s IN phase, so the rings outlast
            // the charge-up slightly.
            frontBaseEdgeData.timer.reset(0.30f, 1.70f, 0.10f);
            SilentRadialEffectData frontBaseEdgeCoreData = new SilentRadialEffectData(center, range, -3f, new Color(255,255,255), frontBaseEdgeData.radianStart, 2 * Math.PI, 0f);
            frontBaseEdgeCoreData.extraAlpha = 0.18f;
            frontBaseEdgeCoreData.timer.reset(0.30f, 1.70f, 0.10f);
            final SilentRadialEffectData frontBaseWaveData = new SilentRadialEffectData(center, range, -3f, new Color(20, 175, 200), Math.toRadians(Math.random()*360), 2 * Math.PI, 0.1f);
            frontBaseWaveData.extraAlpha = 0.09f;
            frontBaseWaveData.timer.reset(1.70f, 0.30f, 0.10f);
            // Beyond being drawn, this layer's timer is the clock that paces the pings below.
            final SilentRadialEffectData progressData = new SilentRadialEffectData(center, range, -0.5f, Color.WHITE, Math.toRadians(Math.random()*360), 2 * Math.PI, 0f);
            progressData.extraAlpha = 0.05f;
            progressData.timer.reset(0.10f, 1.90f, 0.10f);

            SilentRadialEffectManager.add(ship.getId() + NAME, EDGE_ID, frontBaseEdgeData);
            SilentRadialEffectManager.add(ship.getId() + NAME, EDGE_CORE_ID, frontBaseEdgeCoreData);
            SilentRadialEffectManager.add(ship.getId() + NAME, WAVE_ID, progressData);
            SilentRadialEffectManager.add(ship.getId() + NAME, WAVE_ID, frontBaseWaveData);

            ship.addListener(new AdvanceableListener() {
                double lastPing = -1D;

                @Override
                public void advance(float amount) {
                    // The block is renewed every frame because it lasts only one frame, which
                    // keeps shields and phase locked during the whole charge-up.
                    ship.blockCommandForOneFrame(ShipCommand.TOGGLE_SHIELD_OR_PHASE_CLOAK);
                    float frac = progressData.timer.getProgress();
                    // Raising progress to the 2.5 power bunches pings toward the end. Progress 0.5
                    // maps to about 0.18 and 0.9 to about 0.77, and a ping sounds whenever the
                    // value has grown by more than 0.05 since the last one.
                    frac = (float) Math.pow(frac, 2.5f);
                    if (frac - lastPing > 0.05f) {
                        // Pitch rises from 0.8 toward 1.1 as the charge completes.
                        Global.getSoundPlayer().playSound("detected_player",
                                0.8f + 0.3f * frac, 0.7f,
                                ship.getLocation(), ship.getVelocity());
                        lastPing = frac;
                    }

                    // The listener removes itself as soon as either layer finishes, whichever is
                    // first.
                    if (progressData.expired || frontBaseEdgeCoreData.timer.isExpired()) ship.removeListener(this);
                }
            });

        }

        {
            ship.addListener(new AdvanceableListener() {
                // Four blades are created once per activation at a random base angle, spaced 90°
                // apart, each lasting IN seconds.
                List<BladeEntity> blades = new ArrayList<>();

                {
                    float baseAngle = (float) (Math.random() * 360);
                    float collisionRadius = ship.getCollisionRadius();
                    blades.add(new BladeEntity(center, baseAngle, collisionRadius, IN));
                    blades.add(new BladeEntity(center, baseAngle + 90f, collisionRadius, IN));
                    blades.add(new BladeEntity(center, baseAngle + 180f, collisionRadius, IN));
                    blades.add(new BladeEntity(center, baseAngle + 270f, collisionRadius, IN));
                }

                @Override
                public void advance(float amount) {
                    boolean fullyExpired = true;
                    for (BladeEntity e : blades) {
                        e.advance(amount);
                        if (!e.expired) fullyExpired = false;
                    }
                    // The listener stays attached until every blade reports expired.
                    if (fullyExpired) ship.removeListener(this);
                }
            });
        }

    }

    /**
     * Fires the burst: a flash arc, a distortion ring, the damaging explosion and its sound. theta
     * is the facing captured in advance.
     */
    private void onExplode(final float range, float theta, float anglerange, Supplier<Vector2f> center){
        int WAVE_ID = Global.getSettings().getSprite("fx", "Silent_WaveFX").getTextureId();
        int ARC_ID = Global.getSettings().getSprite("fx", "Silent_EMPArcFX").getTextureId();

        // The start is theta − 180° and the span is 360°, so the arc covers the full circle
        // starting behind the ship.
        SilentRadialEffectData waveData = new SilentRadialEffectData(
                center, range, -5f, Color.WHITE,
                Math.toRadians(theta - anglerange), Math.toRadians(anglerange * 2), -0.25f
        );
        waveData.extraAlpha = 0.25f;
        waveData.timer.reset(0.060000002f, 0f, 0.14f);

        SilentRadialEffectData arcData = new SilentRadialEffectData(
                center, range, -5f, new Color(220, 225, 240),
                Math.toRadians(theta - anglerange), Math.toRadians(anglerange * 2), 0f
        );
        arcData.extraAlpha = 0.15f;
        arcData.timer.reset(0.060000002f, 0f, 0.14f);

        SilentRadialEffectManager.add(ship.getId() + NAME, WAVE_ID, waveData);
        SilentRadialEffectManager.add(ship.getId() + NAME, ARC_ID, arcData);

        // The ring grows from 50 units to a diameter of twice the blast radius.
        DistortionEntity distortion = new DistortionEntity();

        distortion.setGlobalTimer(0.10f, 0f, 0.4f);
        distortion.setInnerFull(1f, 1f);
        distortion.setInnerHardness(0.2f);
        distortion.setRingHardness(0.8f);
        distortion.setPowerIn(0f);
        distortion.setPowerFull(1f);
        distortion.setPowerOut(0f);
        distortion.setSizeIn(50f, 50f);
        distortion.setSizeOut(range * 2, range * 2);
        distortion.setLocation(ship.getLocation());
        CombatRenderingManager.addEntity(distortion);

        // Damage uses the shield value at the moment of the burst, not the maximum.
        float dam = compDamage(ship);

        // Core and outer radius are both the full range and minimum equals maximum damage, so
        // damage is flat across the whole area. The PROJECTILE_NO_FF collision class keeps the
        // blast off friendly ships.
        final DamagingExplosionSpec spec = new DamagingExplosionSpec(
                0.80f,
                range, range,
                dam, dam,
                CollisionClass.PROJECTILE_NO_FF,
                CollisionClass.PROJECTILE_NO_FF,
                0f, 0f, 0f,
                0, Color.WHITE, Color.WHITE
        );

        spec.setDamageType(DamageType.ENERGY);
        spec.setDetailedExplosionFlashRadius(range);
        spec.setDetailedExplosionFlashColorFringe(new Color(145, 145, 165));
        spec.setDetailedExplosionFlashColorCore(Color.WHITE);

        // The ship is passed as the source so the damage is credited to it.
        Global.getCombatEngine().spawnDamagingExplosion(spec, ship, ship.getLocation(), false);
        Global.getSoundPlayer().playSound("gate_explosion_fleet_impact", 1.3f, 2f, ship.getLocation(), ship.getVelocity());
    }

    /**
     * Hullmod multipliers stack before the floor is applied. Radius 100 gives 450, which rises to
     * 562.5 with FCS alone or about 478 with both, and 450 with no hullmods is raised to 500.
     */
    public static float compRange(ShipAPI ship){
        boolean FcsFlag = ship.getVariant().hasHullMod("Silent_FluxControllSolution");
        boolean SenFlag = ship.getVariant().hasHullMod("Silent_SpecifiedEnergyNetwork");

        float range = RANGE_COLLIDRADIUS_FRAC * ship.getCollisionRadius();

        if (FcsFlag){
            range *= getExtraRangeMod(ship, Silent_FluxControllSolution.class);
        }

        if (SenFlag){
            range *= getExtraRangeMod(ship, Silent_SpecifiedEnergyNetwork.class);
        }

        range = Math.max(range, RANGE_MIN);
        return range;
    }

    /**
     * Damage is 67% of the current structural shield value, scaled by the hullmod multipliers.
     */
    public static float compDamage(ShipAPI ship){
        boolean FcsFlag = ship.getVariant().hasHullMod("Silent_FluxControllSolution");
        boolean SenFlag = ship.getVariant().hasHullMod("Silent_SpecifiedEnergyNetwork");

        float dam = StructuralShieldStats.getShield(ship) * DAM_SPIRIT_CAP_FRAC;

        if (FcsFlag){
            dam *= getExtraDamageMod(ship, Silent_FluxControllSolution.class);
        }

        if (SenFlag){
            dam *= getExtraDamageMod(ship, Silent_SpecifiedEnergyNetwork.class);
        }

        return dam;
    }

    /**
     * Same formula as compDamage but based on the maximum shield, so the result does not change as
     * the shield drains.
     */
    public static float compDamageForInfo(ShipAPI ship){
        boolean FcsFlag = ship.getVariant().hasHullMod("Silent_FluxControllSolution");
        boolean SenFlag = ship.getVariant().hasHullMod("Silent_SpecifiedEnergyNetwork");

        float dam = StructuralShieldStats.getMaxShield(ship) * DAM_SPIRIT_CAP_FRAC;

        if (FcsFlag){
            dam *= getExtraDamageMod(ship, Silent_FluxControllSolution.class);
        }

        if (SenFlag){
            dam *= getExtraDamageMod(ship, Silent_SpecifiedEnergyNetwork.class);
        }

        return dam;
    }

    /**
     * FCS takes priority when both hullmods are installed.
     */
    public static float compCD(ShipAPI ship){
        boolean FcsFlag = ship.getVariant().hasHullMod("Silent_FluxControllSolution");
        boolean SenFlag = ship.getVariant().hasHullMod("Silent_SpecifiedEnergyNetwork");

        if (FcsFlag) return CD_UNDER_FCS;
        if (SenFlag) return CD_UNDER_SEN;

        return CD;
    }

    /**
     * The multiplier is chosen by class identity. Any other class yields 1.
     */
    private static float getExtraRangeMod(ShipAPI ship, Class<?> clazz) {
        float res = 1f;
        if (clazz.equals(Silent_FluxControllSolution.class)) {
            res = RANGE_MULT_UNDER_FCS;
        } else if (clazz.equals(Silent_SpecifiedEnergyNetwork.class)) {
            res = RANGE_MULT_UNDER_SEN;
        }
        return res;
    }

    private static float getExtraDamageMod(ShipAPI ship, Class<?> clazz) {
        float res = 1f;
        if (clazz.equals(Silent_FluxControllSolution.class)) {
            res = DAM_MULT_UNDER_FCS;
        } else if (clazz.equals(Silent_SpecifiedEnergyNetwork.class)) {
            res = DAM_MULT_UNDER_SEN;
        }
        return res;
    }

    //override

    public String getKey() {
        // Reports the name of the bound key.
        return Keyboard.getKeyName(KEYBINDING);
    }

    public float getFluxCostFlatOnActivation() {
        // The cost scales with capacity: 10000 max flux costs 1500 per activation.
        return FLUXCOST_FRAC * ship.getMaxFlux();
    }

    public float getBaseInDuration() {
        return IN;
    }

    public float getBaseActiveDuration() {
        return ACTIVE;
    }

    public float getOutDuration(){
        return OUT;
    }

    public float getBaseCooldownDuration() {
        // Cooldown follows the installed hullmods through compCD.
        return compCD(ship);
    }

    public String getDisplayText() {
        return NAME;
    }

    public boolean shouldActivateAI(float amount) {
        // The AI uses the same range and current-shield damage the real burst would use.
        float range = compRange(ship);
        float dam = compDamage(ship);

        List<ShipAPI> targets = AIUtils.getNearbyEnemies(ship, range);
        if (!targets.isEmpty()) {
            int score = 0;
            for (ShipAPI enemy : targets) {
                if (enemy.isFighter()) {
                    score += 1;
                    continue;
                }
                // Each fighter adds 1. Each larger ship adds 4 if its flux headroom is below 80%
                // of the burst damage.
                if (!enemy.isFighter() && enemy.getMaxFlux() - enemy.getCurrFlux() < dam * 0.80f) {
                    score += 4;
                }
            }
            // The threshold grows with the own hull-size ordinal. Ordinal 2 needs 2.9 (three
            // fighters or one weak ship), and ordinal 4 needs 5.9.
            return score >= -0.1f + ship.getHullSize().ordinal() * 1.5f;
        }
        return false;
    }

    /**
     * One of the four charge-up blades. It pairs a crossbar flare and a shaft flare that slide
     * along a fixed direction from the focus. Its timer steps through status 0, 1 and 2, and after
     * the last step the blade is marked expired.
     */
    private static class BladeEntity {
        private float direction, radius, length;
        private final SilentTimer timer, globalTimer;
        private final float duration;
        private int status;
        private final FlareEntity horizonOne, verticalOne;
        public Supplier<Vector2f> focusLocation;//center
        public boolean expired;

        private final static Color COLOR = new Color(255, 255, 205);
        /**
         * The PHASE values are fractions of the blade duration. With a 2 s duration that gives a
         * 0.8 s approach, a 0.4 s hold and a 0.8 s final move.
         */
        private final static float
                EXTRA_ALPHA = .8f,
                OFFSET_FRAC = .6f,
                PHASE_1 = .4f,
                PHASE_2 = .2f,
                PHASE_3 = .4f;

        /**
         * Both flares are sized from collision radius. Radius 100 gives a 80×10 crossbar and a
         * 200×15 shaft.
         */
        private BladeEntity(Supplier<Vector2f> focus, float dir, float collisionRadius, float dur) {
            direction = dir;
            focusLocation = focus;
            horizonOne = createFlare(collisionRadius * 0.8f, collisionRadius * 0.1f);
            verticalOne = createFlare(collisionRadius * 2f, collisionRadius * 0.15f);
            length = collisionRadius * 2f;
            radius = collisionRadius;
            duration = dur;
            timer = new SilentTimer(duration * PHASE_1, 0f, 0f);
            // The global timer drives alpha independently of the phase timer. With 2 s it fades in
            // over 1.2 s, holds 0.5 s and fades out over 0.3 s.
            globalTimer = new SilentTimer(duration * 0.6f, duration * 0.25f, duration * 0.15f);
        }

        private FlareEntity createFlare(float length, float width) {
            FlareEntity flare = new FlareEntity();
            flare.setSize(length, width);
            flare.setCoreColor(Color.WHITE);
            flare.setFringeColor(COLOR);
            flare.setGlobalTimer(0f, 2f, 0.5f);
            flare.setCoreAlpha(1f);
            flare.setFringeAlpha(1f);
            flare.setFlick(false);
            flare.autoAspect();
            flare.setSmoothDisc();
            flare.setGlowPower(.7f);
            flare.setNoisePower(.3f);
            flare.setLayer(CombatEngineLayers.ABOVE_SHIPS_AND_MISSILES_LAYER);
            flare.setAdditiveBlend();
            // Adding the flare here means a blade starts rendering as soon as it is constructed.
            CombatRenderingManager.addEntity(flare);
            return flare;
        }

        public void advance(float amount) {
            timer.advance(amount);
            globalTimer.advance(amount);
            // Each expiry of the phase timer advances status and reloads the timer for the next
            // phase.
            if (timer.isExpired()) {
                status++;
                // After the third phase the flares get their final timer call and the blade
                // expires. The early return stops position updates from then on.
                if (status > 2) {
                    horizonOne.setGlobalTimerOnce();
                    verticalOne.setGlobalTimerOnce();
                    expired = true;
                    return;
                }
                if (status == 1) {
                    timer.reset(0f, duration * PHASE_2, 0f);
                }
                if (status == 2) {
                    // With 2 s the last phase splits into 0.56 s in, 0.08 s full and 0.16 s out.
                    timer.reset(duration * PHASE_1 * 0.7f, duration * PHASE_1 * 0.1f, duration * PHASE_1 * 0.2f);
                }
            }

            horizonOne.setGlobalAlpha(globalTimer.getEffectLevel() * EXTRA_ALPHA);
            verticalOne.setGlobalAlpha(globalTimer.getEffectLevel() * EXTRA_ALPHA);

            Vector2f focus = focusLocation.get();

            Vector2f loc = compCurrCrossLocation(focus);
            horizonOne.setStateVanilla(loc, direction + 90f);
            // The shaft sits at 0.5 / 0.6 ≈ 0.83 of the focus-to-crossbar distance, on the same
            // ray.
            Vector2f offsetLoc = new Vector2f(focus.x + (loc.x - focus.x) * 0.5f / OFFSET_FRAC, focus.y + (loc.y - focus.y) * 0.5f / OFFSET_FRAC);
            verticalOne.setStateVanilla(offsetLoc, direction);
        }

        /**
         * Returns the crossbar position on the blade's ray. With radius 100 and length 200 the
         * base is 320. Status 0 runs 340 at level 0 and 320 at level 1. Status 1 holds 320. In
         * status 2 the fade-in peaks at 350, full holds 350, and the fade-out gives 130 × level² +
         * 120, i.e. 250 at level 1 and 120 at level 0.
         */
        private Vector2f compCurrCrossLocation(Vector2f focus) {
            // The default is used only if no status branch matches.
            float dist = radius;

            if (status == 0) {
                float frac = timer.getEffectLevel();
                dist = 0.2f * (1f - frac * frac) * radius + radius * 2f + length * OFFSET_FRAC;
            }

            if (status == 1) {
                dist = radius * 2f + length * OFFSET_FRAC;
            }

            if (status == 2) {
                float frac = timer.getEffectLevel();
                if (timer.isFadingIn()) dist = 0.3f * (2f - frac) * frac * radius + radius * 2f + length * OFFSET_FRAC;
                if (timer.isFull())
                    dist = radius * 2.3f + length * OFFSET_FRAC;
                if (timer.isFadingOut()) dist = radius * 1.3f * frac * frac + length * OFFSET_FRAC;
            }

            Vector2f res = Vector2f.add(focus, VectorUtils.rotate(new Vector2f(dist, 0), direction), null);
            return res;
        }
    }


}
