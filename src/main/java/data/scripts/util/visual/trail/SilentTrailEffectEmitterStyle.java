/*
 * Holds drawing settings shared by trails. The fringe, gradient, blur and core alpha values go to
 * the shader once per emitter, while duration, interval and color are read by the emitter itself.
 */
package data.scripts.util.visual.trail;

import java.awt.Color;

/**
 * 同一风格的轨迹
 */
public class SilentTrailEffectEmitterStyle {
    /**
     * 边缘宽带比例[0-1]
     */
    public float fringeWidth = 0.2f;
    /**
     * 颜色渐变强度，渐变强度即越接近中央越偏白，0不偏白，1最偏白
     */
    public float gradientIntensity = 1.0f;
    /**
     * 边缘模糊程度
     */
    public float fringeBluring = 0.01f;
    /**
     * 中央最低alpha
     */
    public float coreMinAlpha = 0.0f;

    /**
     * Sets how many seconds each point's timer lasts; the emitter also uses it as the length of
     * the whole-trail fade in and fade out.
     */
    public float dataDuration = 1.0f;
    /**
     * 点与点间隔生成时间
     */
    public float interval = 0;

    public Color baseColor = Color.WHITE;
    public float alphamult = 1.0f;


}
