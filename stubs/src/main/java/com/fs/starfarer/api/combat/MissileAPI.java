/* Stand-in for the game's MissileAPI: only the members the mod calls. */
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.loading.MissileSpecAPI;

public interface MissileAPI extends DamagingProjectileAPI {
    MissileSpecAPI getSpec();
    float getAcceleration();
    float getTimeSinceFizzling();
}
