/*
 * Draws a ring-shaped aurora band centred on a combat entity, below the ships, with a fade in and
 * a fade out. The engine calls advance and render on this plugin. advance steps the AuroraRenderer
 * and updates alpha, and each frame the AuroraRenderer reads its geometry, colour, texture and
 * centre back through the delegate getters below. Calling end starts a one-second fade, after
 * which isExpired reports true so the engine drops the plugin.
 */
package data.scripts.util.visual;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.impl.campaign.terrain.AuroraRenderer;
import com.fs.starfarer.api.impl.campaign.terrain.RangeBlockerUtil;

import java.awt.Color;
import java.util.EnumSet;

import org.lwjgl.util.vector.Vector2f;

public class SilentAuroraEffectRenderer extends BaseCombatLayeredRenderingPlugin implements AuroraRenderer.AuroraRendererDelegate {
    protected AuroraRenderer renderer;
    protected SpriteAPI texture;
    protected final CombatEntityAPI anchor;
    protected float innerRadius, outerRadius;
    protected Color baseColor;
    protected float speed, alpha;
    private float elapsed, endingElapsed;
    private boolean ending;

    public SilentAuroraEffectRenderer(CombatEntityAPI anchor, float speed, float innerRadius, float outerRadius, Color baseColor) {
        this.innerRadius = innerRadius;
        this.outerRadius = outerRadius;
        this.baseColor = baseColor;
        this.anchor = anchor;
        this.speed = speed;
        texture = Global.getSettings().getSprite("terrain", "aurora");
        renderer = new AuroraRenderer(this);
    }

    @Override
    public void advance(float amount) {
        // While the game is paused nothing moves: the band animation and both fade timers stay
        // frozen.
        if (Global.getCombatEngine().isPaused()) {
            return;
        }

        // speed scales only the band's own animation; the fades below always use the raw frame
        // time.
        if (renderer != null) renderer.advance(amount * speed);

        if (!ending) {
            elapsed += amount;
            // The fade-in is linear over one second, e.g. elapsed 0.25 gives alpha 0.25, and alpha
            // holds at 1 after that.
            alpha = elapsed > 1f ? 1f : elapsed / 1f;
        } else {
            endingElapsed += amount;
            // The fade-out always counts down from full alpha, whatever level the fade-in reached;
            // e.g. 0.4 s after end() the alpha is 0.6, and past one second it is 0.
            alpha = endingElapsed > 1f ? 0f : 1f - endingElapsed / 1f;
        }
    }

    @Override
    public void render(CombatEngineLayers layer, ViewportAPI viewport) {
        if (renderer != null) {
            renderer.render(viewport.getAlphaMult());
        }
    }

    public void end() {
        ending = true;
    }

    @Override
    public float getRenderRadius() {
        // An unbounded radius means the band is never culled by its distance to the viewport.
        return Float.MAX_VALUE;
    }

    @Override
    public EnumSet<CombatEngineLayers> getActiveLayers() {
        return EnumSet.of(CombatEngineLayers.BELOW_SHIPS_LAYER);
    }

    @Override
    public float getAuroraInnerRadius() {
        return innerRadius;
    }

    @Override
    public float getAuroraOuterRadius() {
        return outerRadius;
    }

    @Override
    public Color getAuroraColorForAngle(float angle) {
        return baseColor;
    }

    @Override
    public float getAuroraAlphaMultForAngle(float angle) {
        // The same alpha is returned for every angle, so the whole ring fades evenly.
        return alpha;
    }

    @Override
    public float getAuroraShortenMult(float angle) {
        return 1f;
    }

    @Override
    public float getAuroraInnerOffsetMult(float angle) {
        return 0f;
    }

    @Override
    public float getAuroraThicknessMult(float angle) {
        return 1f;
    }

    @Override
    public float getAuroraThicknessFlat(float angle) {
        return 0f;
    }

    @Override
    public float getAuroraTexPerSegmentMult() {
        return 1f;
    }

    @Override
    public float getAuroraBandWidthInTexture() {
        return 256f;
    }

    @Override
    public SpriteAPI getAuroraTexture() {
        return texture;
    }

    @Override
    public RangeBlockerUtil getAuroraBlocker() {
        return null;
    }

    @Override
    public Vector2f getAuroraCenterLoc() {
        // This is read every frame, so the band follows the anchor as it moves.
        return anchor.getLocation();
    }

    @Override
    public boolean isExpired() {
        // This is only true once end() has been called and a full second of fade-out has passed;
        // without end() the plugin never expires.
        return endingElapsed > 1f;
    }
}
