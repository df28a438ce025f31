/* Stand-in for the game's ViewportAPI: only the members the mod calls. */
package com.fs.starfarer.api.combat;

public interface ViewportAPI {
    float getLLX();
    float getLLY();
    float getVisibleWidth();
    float getVisibleHeight();
    float getViewMult();
    float getAlphaMult();
    float convertWorldXtoScreenX(float x);
    float convertWorldYtoScreenY(float y);
}
