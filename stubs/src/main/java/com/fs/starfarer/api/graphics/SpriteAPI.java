/* Stand-in for the game's SpriteAPI: only the members the mod calls. */
package com.fs.starfarer.api.graphics;

import java.awt.Color;

public interface SpriteAPI {
    int getTextureId();
    float getWidth();
    float getHeight();
    void setWidth(float width);
    void setHeight(float height);
    void setSize(float width, float height);
    float getCenterX();
    float getCenterY();
    float getTexX();
    float getTexY();
    float getTexWidth();
    float getTexHeight();
    float getAngle();
    void setAngle(float angle);
    void setAlphaMult(float alphaMult);
    void setColor(Color color);
    void renderAtCenter(float x, float y);
}
