/* Stand-in for the game's TooltipMakerAPI: only the members the mod calls. */
package com.fs.starfarer.api.ui;

import java.awt.Color;

public interface TooltipMakerAPI {
    LabelAPI addPara(String text, float pad);
    LabelAPI addPara(String text, Color color, float pad);
    LabelAPI addPara(String format, float pad, Color highlight, String... highlights);
    LabelAPI addPara(String format, float pad, Color[] highlightColors, String... highlights);
    LabelAPI addSectionHeading(String text, Alignment align, float pad);
    LabelAPI addPara(String format, float pad, Color textColor, Color highlight, String... highlights);
    LabelAPI addSectionHeading(String text, Color textColor, Color bgColor, Alignment align, float pad);
}
