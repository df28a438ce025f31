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
    int getTextureId();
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
}
