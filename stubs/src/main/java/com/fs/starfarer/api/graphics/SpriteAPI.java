/* Stand-in for the game's SpriteAPI: only the members the mod calls. */
package com.fs.starfarer.api.graphics;

import java.awt.Color;

public interface SpriteAPI {
    float getWidth();
    float getHeight();
    void setColor(Color color);
    void setAlphaMult(float alphaMult);
    void setAngle(float angle);
    void renderAtCenter(float x, float y);
}
