/* Stand-in for the game's StarCoronaTerrainPlugin: a corona band around a star, sized by its params. */
package com.fs.starfarer.api.impl.campaign.terrain;

import com.fs.starfarer.api.campaign.SectorEntityToken;

/**
 * Has no effect on fleets in this stub, unlike the game's corona, which pushes fleets and lowers
 * their combat readiness.
 */
public class StarCoronaTerrainPlugin extends BaseTerrain {
    public static class CoronaParams {
        public float bandWidthInEngine;
        public float middleRadius;
        public SectorEntityToken relatedEntity;
        public float windBurnLevel;
        public float flareProbability;
        public float crLossMult;

        public CoronaParams(float bandWidthInEngine, float middleRadius, SectorEntityToken relatedEntity,
                            float windBurnLevel, float flareProbability, float crLossMult) {
            this.bandWidthInEngine = bandWidthInEngine;
            this.middleRadius = middleRadius;
            this.relatedEntity = relatedEntity;
            this.windBurnLevel = windBurnLevel;
            this.flareProbability = flareProbability;
            this.crLossMult = crLossMult;
        }
    }
}
