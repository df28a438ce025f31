/* Stand-in for the game's InteractionDialogPlugin: only the members the mod calls. */
package com.fs.starfarer.api.campaign;

public interface InteractionDialogPlugin {
    void init(InteractionDialogAPI dialog);
    void optionSelected(String optionText, Object optionData);
}
