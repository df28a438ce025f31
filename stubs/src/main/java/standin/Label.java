/* Stand-in game: a line of text added to a tooltip or dialog. */
package standin;

import com.fs.starfarer.api.ui.LabelAPI;

public class Label implements LabelAPI {
    private final String text;
    public boolean italic;

    public Label(String text) {
        this.text = text;
    }

    public void italicize() {
        italic = true;
    }
}
