/* Stand-in for the game's InteractionDialogAPI: only the members the mod calls. */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.ui.OptionPanelAPI;
import com.fs.starfarer.api.ui.TextPanelAPI;
import com.fs.starfarer.api.ui.VisualPanelAPI;

public interface InteractionDialogAPI {
    TextPanelAPI getTextPanel();
    OptionPanelAPI getOptionPanel();
    VisualPanelAPI getVisualPanel();
    SectorEntityToken getInteractionTarget();
    void setInteractionTarget(SectorEntityToken target);
    InteractionDialogPlugin getPlugin();
    void setPlugin(InteractionDialogPlugin plugin);
    void dismiss();
}
