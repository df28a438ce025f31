/* Stand-in for the game's FactionDoctrineAPI: only the members the mod calls. */
package com.fs.starfarer.api.campaign;

public interface FactionDoctrineAPI {
    FactionDoctrineAPI clone();
    void setAutofitRandomizeProbability(float probability);
    void setShipSize(int shipSize);
    void setNumShips(int numShips);
    int getShipSize();
}
