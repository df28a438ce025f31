/* Stand-in for the game's JumpPointAPI: only the members the mod calls. */
package com.fs.starfarer.api.campaign;

import java.util.List;

public interface JumpPointAPI extends SectorEntityToken {
    List<JumpDestination> getDestinations();
    void addDestination(JumpDestination destination);

    class JumpDestination {
        private final SectorEntityToken destination;
        /**
         * Unlike the game's class, this stub has no getter for the label.
         */
        private final String labelInInteractionDialog;

        public JumpDestination(SectorEntityToken destination, String labelInInteractionDialog) {
            this.destination = destination;
            this.labelInInteractionDialog = labelInInteractionDialog;
        }

        public SectorEntityToken getDestination() {
            return destination;
        }
    }
}
