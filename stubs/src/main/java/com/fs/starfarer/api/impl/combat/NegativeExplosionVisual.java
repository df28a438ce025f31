/* Stand-in for the game's NegativeExplosionVisual: a rendering plugin that keeps its parameters and expires after fading in and out. */
package com.fs.starfarer.api.impl.combat;

import java.awt.Color;

import com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin;

public class NegativeExplosionVisual extends BaseCombatLayeredRenderingPlugin {
    public static class NEParams {
        public float fadeIn = 0.1f;
        public float fadeOut = 0.5f;
        public float radius = 20f;
        public float thickness = 25f;
        public Color color;
        public Color underglow;
        public boolean withNegativeParticles;
    }

    public final NEParams params;
    private float elapsed;

    public NegativeExplosionVisual(NEParams params) {
        this.params = params;
    }

    @Override
    public void advance(float amount) {
        elapsed += amount;
    }

    @Override
    public boolean isExpired() {
        return elapsed >= params.fadeIn + params.fadeOut;
    }
}
