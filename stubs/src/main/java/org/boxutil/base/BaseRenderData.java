/* Stand-in for what BoxUtil's render entities share: they keep what is set on them; nothing is drawn. */
package org.boxutil.base;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import org.boxutil.base.api.RenderDataAPI;
import org.lwjgl.util.vector.Vector2f;

public class BaseRenderData implements RenderDataAPI {
    public final Vector2f location = new Vector2f();
    public final Vector2f scale = new Vector2f(1f, 1f);
    public float facing;
    public float globalAlpha = 1f;
    public float timerIn, timerFull, timerOut, timerStart;
    public boolean timerOnce, additive, deleted;
    public int blendSrc, blendDst;
    public CombatEngineLayers layer;
    public BaseControlData controlData;
    private Object customData;

    public void setLocation(Vector2f location) {
        this.location.set(location);
    }

    public void setLocation(float x, float y) {
        location.set(x, y);
    }

    public void setStateVanilla(Vector2f location, float facing) {
        this.location.set(location);
        this.facing = facing;
    }

    public void setStateVanilla(Vector2f location, float facing, Vector2f scale) {
        setStateVanilla(location, facing);
        this.scale.set(scale);
    }

    public Object getCustomData() {
        return customData;
    }

    public void setCustomData(Object customData) {
        this.customData = customData;
    }

    public void setControlData(BaseControlData controlData) {
        this.controlData = controlData;
    }

    public void setLayer(CombatEngineLayers layer) {
        this.layer = layer;
    }

    public void setGlobalAlpha(float alpha) {
        globalAlpha = alpha;
    }

    public void setAdditiveBlend() {
        additive = true;
    }

    public void setBlendFunc(int src, int dst) {
        blendSrc = src;
        blendDst = dst;
    }

    /** Fade in, full and fade out, in seconds of combat time from now. */
    public void setGlobalTimer(float in, float full, float out) {
        timerIn = in;
        timerFull = full;
        timerOut = out;
        timerStart = now();
    }

    public void setGlobalTimerOnce() {
        timerOnce = true;
    }

    public boolean isGlobalTimerOver() {
        return now() >= timerStart + timerIn + timerFull + timerOut;
    }

    public void delete() {
        deleted = true;
    }

    private static float now() {
        return Global.getCombatEngine() == null ? 0f : Global.getCombatEngine().getTotalElapsedTime(false);
    }
}
