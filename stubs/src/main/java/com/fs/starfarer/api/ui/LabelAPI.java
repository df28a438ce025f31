/* Stand-in for the game's LabelAPI: a line of text. */
package com.fs.starfarer.api.ui;

public interface LabelAPI {
    void italicize();
}
