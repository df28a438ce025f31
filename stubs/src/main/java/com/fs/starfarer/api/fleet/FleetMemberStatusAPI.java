/* Stand-in for the game's FleetMemberStatusAPI: only the members the mod calls. */
package com.fs.starfarer.api.fleet;

import java.util.Random;

public interface FleetMemberStatusAPI {
    float getHullFraction();
    void setHullFraction(float fraction);
    void setRandom(Random random);
    void applyDamage(float hitStrength);
}
