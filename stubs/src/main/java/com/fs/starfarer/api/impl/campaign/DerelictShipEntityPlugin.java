/* Stand-in for the game's DerelictShipEntityPlugin: the ship data a wreck carries. */
package com.fs.starfarer.api.impl.campaign;

import java.util.Random;

/**
 * Ignores random here; the game uses it to roll the wreck's condition.
 */
public class DerelictShipEntityPlugin {
    public static class DerelictShipData {
        public String variantId;
        public float sModProb;
        public boolean canHaveExtraCargo;

        public DerelictShipData(String variantId, float sModProb) {
            this.variantId = variantId;
            this.sModProb = sModProb;
        }
    }

    public static float getDefaultSModProb() {
        return 0.1f;
    }

    public static DerelictShipData createVariant(String variantId, Random random, float sModProb) {
        return new DerelictShipData(variantId, sModProb);
    }
}
