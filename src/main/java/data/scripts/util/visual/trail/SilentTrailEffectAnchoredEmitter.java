/*
 * Keeps a trail attached to one combat entity. Each new point is placed at the entity's current
 * location and faces either its velocity or its facing. On every update the point's alpha and band
 * width are scaled by the point's own timer, so the trail tapers. Emission stops once the entity
 * is expired or out of play, and the base class then fades the trail out.
 */
package data.scripts.util.visual.trail;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.util.Misc;

public class SilentTrailEffectAnchoredEmitter extends SilentTrailEffectEmitter {

    private final CombatEntityAPI anchor;
    /**
     * 是否跟随速度方向（否则跟随朝向）
     */
    public boolean followingVelocity = true;

    public SilentTrailEffectAnchoredEmitter(final SilentTrailEffectEmitterStyle style, final CombatEntityAPI anchor) {
        super(style);
        this.anchor = anchor;
    }

    @Override
    public SilentTrailEffectData createData(final int index) {
        final var data = new SilentTrailEffectData();
        if (followingVelocity) data.facing = Misc.getAngleInDegrees(anchor.getVelocity());
        else data.facing = anchor.getFacing();
        data.location.set(anchor.getLocation());
        data.timer.reset(0, 0, style.dataDuration);
        return data;
    }

    @Override
    public void updateData(final SilentTrailEffectData data, final int index) {
        final var frac = data.timer.getEffectLevel();
        data.extraAlpha = frac;
        // Projectiles use their spec width and any other entity uses its collision diameter, so a
        // radius of 30 gives a 60-unit band before scaling by the timer level.
        if (anchor instanceof final DamagingProjectileAPI proj) data.bandWidth =
            proj.getProjectileSpec().getWidth();
        else data.bandWidth = anchor.getCollisionRadius() * 2;
        data.bandWidth *= frac;
    }

    @Override
    public boolean isEnded() {
        return anchor.isExpired() || !Global.getCombatEngine().isInPlay(anchor);
    }

}
