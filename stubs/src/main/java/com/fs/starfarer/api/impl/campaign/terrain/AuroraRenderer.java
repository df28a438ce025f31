/* Stand-in for the game's AuroraRenderer: advances its phase and asks its delegate for the band when drawn. */
package com.fs.starfarer.api.impl.campaign.terrain;

import java.awt.Color;

import com.fs.starfarer.api.graphics.SpriteAPI;
import org.lwjgl.util.vector.Vector2f;

public class AuroraRenderer {
    public interface AuroraRendererDelegate {
        float getAuroraInnerRadius();
        float getAuroraOuterRadius();
        Color getAuroraColorForAngle(float angle);
        float getAuroraAlphaMultForAngle(float angle);
        float getAuroraShortenMult(float angle);
        float getAuroraInnerOffsetMult(float angle);
        float getAuroraThicknessMult(float angle);
        float getAuroraThicknessFlat(float angle);
        float getAuroraTexPerSegmentMult();
        float getAuroraBandWidthInTexture();
        SpriteAPI getAuroraTexture();
        RangeBlockerUtil getAuroraBlocker();
        Vector2f getAuroraCenterLoc();
    }

    private final AuroraRendererDelegate delegate;
    private float phase;

    public AuroraRenderer(AuroraRendererDelegate delegate) {
        this.delegate = delegate;
    }

    public void advance(float amount) {
        phase += amount;
    }

    /**
     * Draws nothing and never asks the delegate for anything in this stub, unlike the game's
     * renderer, which draws the aurora band.
     */
    public void render(float alphaMult) {
    }
}
