/* Stand-in for the game's CargoAPI: only the members the mod calls. */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.util.MutableValue;

public interface CargoAPI {
    void addItems(CargoItemType type, Object data, float quantity);
    void addFighters(String wingId, int count);
    float getQuantity(CargoItemType type, Object data);
    MutableValue getCredits();

    enum CargoItemType {
        RESOURCES,
        WEAPONS,
        FIGHTER_CHIP,
        SPECIAL,
    }
}
