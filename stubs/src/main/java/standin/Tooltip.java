/* Stand-in game: a tooltip that keeps what is added to it (paragraphs, section headings, ship lists), in order. */
package standin;

import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.LabelAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class Tooltip implements TooltipMakerAPI {
    /** Each line added: paragraphs with their %s filled, headings, and one line per ship list. */
    public final List<String> lines = new ArrayList<>();
    /** The members of each ship list added. */
    public final List<List<FleetMemberAPI>> shipLists = new ArrayList<>();

    public LabelAPI addPara(String text, float pad) {
        lines.add(text);
        return new Label(text);
    }

    public LabelAPI addPara(String text, Color color, float pad) {
        return addPara(text, pad);
    }

    public LabelAPI addPara(String format, float pad, Color hl, String... highlights) {
        return addPara(String.format(format, (Object[]) highlights), pad);
    }

    public void addSectionHeading(String text, Alignment align, float pad) {
        lines.add(text);
    }

    public void addShipList(int columns, int rows, float iconSize, Color baseColor, List<FleetMemberAPI> members, float pad) {
        shipLists.add(new ArrayList<>(members));
        lines.add(members.size() + " ships");
    }

    public LabelAPI addPara(String format, float pad, Color[] highlightColors, String... highlights) {
        return addPara(format, pad, (Color) null, highlights);
    }

    public LabelAPI addPara(String format, float pad, Color textColor, Color highlight, String... highlights) {
        return addPara(format, pad, highlight, highlights);
    }

    public LabelAPI addSectionHeading(String text, Color textColor, Color bgColor, Alignment align, float pad) {
        addSectionHeading(text, align, pad);
        return new Label(text);
    }

    public void addSpacer(float height) {
    }

    public String toString() {
        return String.join("\n", lines);
    }
}
