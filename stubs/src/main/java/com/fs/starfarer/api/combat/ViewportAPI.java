/* Stand-in for the game's ViewportAPI: only the members the mod calls. */
package com.fs.starfarer.api.combat;

public interface ViewportAPI {
    float getViewMult();
    float getAlphaMult();
    float getLLX();
    float getLLY();
    float getVisibleWidth();
    float getVisibleHeight();
    float convertWorldXtoScreenX(float x);
    float convertWorldYtoScreenY(float y);
}
