/*
 * Moves one sprite entity through repeating grow-and-fade cycles around a ship, through the
 * boxutil control hooks. Each cycle lasts duration seconds and starts from a random facing and a
 * random offset within the ship's collision radius times rangeFrac. Every frame the sprite is
 * placed between the ship's centre and that offset, scaled by the scaler function, and faded in
 * and out. When the entity's custom data becomes Boolean true, the sprite fades out over half a
 * second and the controller then reports done.
 */
package data.scripts.util.visual.radial;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.util.Misc;

import java.util.function.Function;

import org.boxutil.base.BaseControlData;
import org.boxutil.base.api.RenderDataAPI;
import org.boxutil.units.standard.attribute.MaterialData;
import org.boxutil.units.standard.entity.SpriteEntity;
import org.lwjgl.util.vector.Vector2f;

@Deprecated
public class SilentRadialAnimController extends BaseControlData {

    private float elapsed;
    private float facing, angV;
    private Vector2f offset;

    private float endingElapsed, endingBaseAlpha;
    private boolean done;

    private final ShipAPI source;

    private final float duration, maxSizeFrac, rangeFrac;
    private final Function<Float, Float> locScaler;
    private final Function<Float, Float> scaler;

    @Deprecated
    public SilentRadialAnimController(ShipAPI source, float duration, float maxSizeFrac, float rangeFrac, Function<Float, Float> locScaler, Function<Float, Float> scaler) {
        this.source = source;
        this.duration = duration;
        this.maxSizeFrac = maxSizeFrac;
        this.rangeFrac = rangeFrac;
        this.locScaler = locScaler;
        this.scaler = scaler;
    }

    @SuppressWarnings("DeprecatedIsStillUsed")
    @Deprecated
    @Override
    public void controlInit(RenderDataAPI renderEntity) {
        regen(renderEntity);
    }

    @SuppressWarnings("DeprecatedIsStillUsed")
    @Deprecated
    @Override
    public void controlBeforeRenderingAdvance(RenderDataAPI renderEntity, float lastFrameAmount) {
        if (Global.getCombatEngine().isPaused()) return;

        elapsed += lastFrameAmount;
        // A finished cycle starts a new one at once, and this frame leaves the entity's state as
        // it was.
        if (elapsed >= duration) {
            regen(renderEntity);
            return;
        }

        float frac = elapsed / duration;
        // Both functions take the cycle fraction from 0 to 1; e.g. frac 0.5 with maxSizeFrac 2 and
        // a scaler returning 0.5 gives a scale of 1.
        float scale = maxSizeFrac * scaler.apply(frac);
        float locFrac = locScaler.apply(frac);

        Vector2f loc = source.getLocation();

        MaterialData material = ((SpriteEntity) renderEntity).getMaterialData();

        if (isEnding(renderEntity)) {
            endingElapsed += lastFrameAmount;
            if (endingElapsed > 0.5f) {
                done = true;
            }
            // The highest alpha seen is kept, so the fade runs from where it began: starting from
            // 0.2, the alpha is 0.1 after 0.25 s.
            endingBaseAlpha = Math.max(endingBaseAlpha, material.getColorAlpha());
            material.setColorAlpha(endingBaseAlpha * (1f - endingElapsed / 0.5f));
        } else {
            // frac − frac² is 0 at both ends of the cycle and peaks at 0.25 when frac is 0.5.
            material.setColorAlpha(-frac * frac + frac);
        }

        renderEntity.setStateVanilla(new Vector2f(loc.x + offset.x * locFrac, loc.y + offset.y * locFrac),
                facing + angV * elapsed,
                new Vector2f(scale, scale));
    }

    @SuppressWarnings("UnnecessaryUnboxing")
    private boolean isEnding(RenderDataAPI renderEntity) {
        // Custom data must be null or a Boolean; null counts as not ending.
        Boolean flag = (Boolean) renderEntity.getCustomData();
        if (flag == null) return false;
        else return flag.booleanValue();
    }

    @SuppressWarnings("DeprecatedIsStillUsed")
    @Deprecated
    @Override
    public boolean controlIsDone(RenderDataAPI renderEntity) {
        return done;
    }

    private void regen(RenderDataAPI renderEntity) {
        offset = Misc.getPointWithinRadius(Misc.ZERO, source.getCollisionRadius() * rangeFrac);
        facing = Misc.random.nextFloat(360f);
        // angV is zero, so the sprite keeps the facing picked here for the whole cycle.
        angV = 0f;
        elapsed = 0f;
    }
}
