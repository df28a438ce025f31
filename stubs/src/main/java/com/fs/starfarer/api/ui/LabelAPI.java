/* Stand-in for the game's LabelAPI: only the members the mod calls. */
package com.fs.starfarer.api.ui;

public interface LabelAPI {
    void italicize();
}
