/*
 * When the gun fires, attaches a red trail emitter to the projectile and hands it to the trail
 * manager, which drives it from then on. How long trail data lasts is derived from the
 * projectile's launch speed. Each trail segment's alpha and width follow its own timer. Once the
 * missile starts fading, the alpha of the whole style drops with the fizzle time. The projectile
 * spec must be a missile spec, and a fading projectile must be a MissileAPI, or the casts throw.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.MissileSpecAPI;

import data.scripts.util.visual.trail.SilentTrailEffectAnchoredEmitter;
import data.scripts.util.visual.trail.SilentTrailEffectData;
import data.scripts.util.visual.trail.SilentTrailEffectEmitterStyle;
import data.scripts.util.visual.trail.SilentTrailEffectManager;

import java.awt.Color;

public class Silent_ForeverNightSpinalGunOnFire implements OnFireEffectPlugin {

    @Override
    public void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine) {
        MissileSpecAPI spec = (MissileSpecAPI) weapon.getSpec().getProjectileSpec();
        SilentTrailEffectEmitterStyle style = new SilentTrailEffectEmitterStyle();
        style.baseColor = new Color(250, 45, 45);
        style.alphamult = 0.7F;
        style.fringeWidth = 0.2F;
        style.gradientIntensity = 2.0F;
        style.coreMinAlpha = 0.8F;
        // This is four times the time the projectile needs to cover 256 units; at launch speed 512
        // it gives 2 seconds.
        style.dataDuration = 256.0F / spec.getLaunchSpeed() * 4F;
        SilentTrailEffectAnchoredEmitter emitter = new SilentTrailEffectAnchoredEmitter(style, projectile) {

            @Override
            public void advance(float amount) {
                super.advance(amount);
                // Alpha falls linearly from 0.7 to 0 over the spec's fade time; halfway through,
                // it is 0.35.
                if (projectile.isFading()) {
                    MissileAPI missile = (MissileAPI) projectile;
                    style.alphamult = 0.7f * (1 - missile.getTimeSinceFizzling() / missile.getSpec().getFadeTime());
                }
            }

            @Override
            public SilentTrailEffectData createData(int index) {
                SilentTrailEffectData data = super.createData(index);
                data.bandWidth = 12.0F;
                // The timer's first and last values are 15% and 85% of dataDuration, with zero in
                // between; for a duration of 2 they are 0.3, 0 and 1.7.
                data.timer.reset(style.dataDuration * 0.15F, 0, style.dataDuration * 0.85F);
                return data;
            }

            @Override
            public void updateData(SilentTrailEffectData data, int index) {
                // Squared alpha and cubed width shrink the segment faster than its effect level;
                // at level 0.5, alpha is 0.25 and width is 1.5.
                float frac = data.timer.getEffectLevel();
                data.extraAlpha = frac * frac;
                data.bandWidth = 12.0F * frac * frac * frac;
            }
        };
        // The emitter only starts working once the manager has it.
        SilentTrailEffectManager.add(emitter);
    }
}
