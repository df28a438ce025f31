/* Stand-in for the game's ArmorGridAPI: only the members the mod calls. */
package com.fs.starfarer.api.combat;

public interface ArmorGridAPI {
    float getMaxArmorInCell();
    float[][] getGrid();
    float getArmorValue(int cellX, int cellY);
    void setArmorValue(int cellX, int cellY, float value);
    float getArmorRating();
}
