/* Stand-in for BoxUtil's DistortionEntity: keeps what is set on it; nothing is drawn. */
package org.boxutil.units.standard.entity;

import org.boxutil.base.BaseRenderData;
import org.lwjgl.util.vector.Vector2f;

public class DistortionEntity extends BaseRenderData {
    public final Vector2f innerFull = new Vector2f(), sizeIn = new Vector2f(), sizeFull = new Vector2f(), sizeOut = new Vector2f();
    public float innerHardness, ringHardness, powerIn, powerFull, powerOut, fadeInFactor, fadeOutFactor;
    public boolean defaultArcEnds;

    public void setInnerFull(float x, float y) {
        innerFull.set(x, y);
    }

    public void setInnerHardness(float hardness) {
        innerHardness = hardness;
    }

    public void setRingHardness(float hardness) {
        ringHardness = hardness;
    }

    public void setPowerIn(float power) {
        powerIn = power;
    }

    public void setPowerFull(float power) {
        powerFull = power;
    }

    public void setPowerOut(float power) {
        powerOut = power;
    }

    public void setSizeIn(float x, float y) {
        sizeIn.set(x, y);
    }

    public void setSizeFull(float x, float y) {
        sizeFull.set(x, y);
    }

    public void setSizeOut(float x, float y) {
        sizeOut.set(x, y);
    }

    public void setFadeInFactor(float factor) {
        fadeInFactor = factor;
    }

    public void setFadeOutFactor(float factor) {
        fadeOutFactor = factor;
    }

    public void setDefaultArcEnds() {
        defaultArcEnds = true;
    }
}
