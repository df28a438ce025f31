/* Stand-in for the game's TooltipMakerAPI: only the members the mod calls. */
package com.fs.starfarer.api.ui;

import com.fs.starfarer.api.fleet.FleetMemberAPI;

import java.awt.Color;
import java.util.List;

public interface TooltipMakerAPI {
    LabelAPI addPara(String text, float pad);
    LabelAPI addPara(String text, Color color, float pad);
    LabelAPI addPara(String format, float pad, Color hl, String... highlights);
    void addSectionHeading(String text, Alignment align, float pad);
    void addShipList(int columns, int rows, float iconSize, Color baseColor, List<FleetMemberAPI> members, float pad);
    LabelAPI addPara(String format, float pad, Color[] highlightColors, String... highlights);
    LabelAPI addPara(String format, float pad, Color textColor, Color highlight, String... highlights);
    LabelAPI addSectionHeading(String text, Color textColor, Color bgColor, Alignment align, float pad);
    void addSpacer(float height);
}
