/* Stand-in for BoxUtil's FlareEntity: keeps what is set on it; nothing is drawn. */
package org.boxutil.units.standard.entity;

import java.awt.Color;

import org.boxutil.base.BaseRenderData;
import org.lwjgl.util.vector.Vector2f;

public class FlareEntity extends BaseRenderData {
    public final Vector2f size = new Vector2f();
    public Color coreColor = Color.WHITE, fringeColor = Color.WHITE;
    public float coreAlpha = 1f, fringeAlpha = 1f, glowPower, noisePower;
    public boolean flick, flickWhenPaused, smoothDisc, autoAspect;

    public void setSize(float width, float height) {
        size.set(width, height);
    }

    public void setCoreColor(Color color) {
        coreColor = color;
    }

    public void setCoreColor(float r, float g, float b, float a) {
        coreColor = new Color(r, g, b, a);
    }

    public void setFringeColor(Color color) {
        fringeColor = color;
    }

    public void setFringeColor(float r, float g, float b, float a) {
        fringeColor = new Color(r, g, b, a);
    }

    public void setCoreAlpha(float alpha) {
        coreAlpha = alpha;
    }

    public void setFringeAlpha(float alpha) {
        fringeAlpha = alpha;
    }

    public void setFlick(boolean flick) {
        this.flick = flick;
    }

    public void setFlickWhenPaused(boolean flick) {
        flickWhenPaused = flick;
    }

    public void autoAspect() {
        autoAspect = true;
    }

    public void setSmoothDisc() {
        smoothDisc = true;
    }

    public void setGlowPower(float power) {
        glowPower = power;
    }

    public void setNoisePower(float power) {
        noisePower = power;
    }
}
