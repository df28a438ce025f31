/* Stand-in for the game's CampaignUIAPI: only the members the mod calls. */
package com.fs.starfarer.api.campaign;

public interface CampaignUIAPI {
    boolean isShowingDialog();
    boolean showInteractionDialog(SectorEntityToken target);
}
