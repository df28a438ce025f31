/* Stand-in for the game's TextPanelAPI: only the members the mod calls. */
package com.fs.starfarer.api.ui;

import java.awt.Color;

public interface TextPanelAPI {
    LabelAPI addPara(String text);
    LabelAPI addPara(String text, Color color);
}
