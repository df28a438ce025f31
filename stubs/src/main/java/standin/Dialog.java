/* Stand-in game: an interaction dialog with its text, option and visual panels; it keeps what is shown and passes a picked option to its plugin. */
package standin;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.ui.LabelAPI;
import com.fs.starfarer.api.ui.OptionPanelAPI;
import com.fs.starfarer.api.ui.TextPanelAPI;
import com.fs.starfarer.api.ui.VisualPanelAPI;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Dialog implements InteractionDialogAPI, TextPanelAPI, OptionPanelAPI, VisualPanelAPI {
    /** The paragraphs added, in order. */
    public final List<String> text = new ArrayList<>();
    /** The options offered: option data to its text. */
    public final Map<Object, String> options = new LinkedHashMap<>();
    /** Keyboard shortcuts: option data to key code. */
    public final Map<Object, Integer> shortcuts = new LinkedHashMap<>();
    /** What the visual panel shows: a fleet member or a fleet. */
    public Object shown;
    public boolean dismissed;
    private SectorEntityToken target;
    private InteractionDialogPlugin plugin;

    public Dialog(SectorEntityToken target) {
        this.target = target;
    }

    /** The player picks an offered option: the plugin hears of it. */
    public void pick(Object optionData) {
        if (!options.containsKey(optionData)) throw new IllegalStateException("Option not offered: " + optionData);
        plugin.optionSelected(options.get(optionData), optionData);
    }

    public TextPanelAPI getTextPanel() {
        return this;
    }

    public OptionPanelAPI getOptionPanel() {
        return this;
    }

    public VisualPanelAPI getVisualPanel() {
        return this;
    }

    public SectorEntityToken getInteractionTarget() {
        return target;
    }

    public void setInteractionTarget(SectorEntityToken target) {
        this.target = target;
    }

    public InteractionDialogPlugin getPlugin() {
        return plugin;
    }

    /** Sets the plugin and starts it, as the game does when a dialog opens; the campaign now shows a dialog. */
    public void open(InteractionDialogPlugin plugin) {
        ((Sector) Global.getSector()).setShowingDialog(true);
        setPlugin(plugin);
        plugin.init(this);
    }

    /** Sets the plugin only: code that swaps plugins starts the new one itself. */
    public void setPlugin(InteractionDialogPlugin plugin) {
        this.plugin = plugin;
    }

    public void dismiss() {
        dismissed = true;
        ((Sector) Global.getSector()).setShowingDialog(false);
    }

    public LabelAPI addPara(String line) {
        text.add(line);
        return new Label(line);
    }

    public LabelAPI addPara(String line, Color color) {
        return addPara(line);
    }

    public void addOption(String optionText, Object data) {
        options.put(data, optionText);
    }

    public void clearOptions() {
        options.clear();
        shortcuts.clear();
    }

    public void setShortcut(Object data, int code, boolean ctrl, boolean alt, boolean shift, boolean putLast) {
        shortcuts.put(data, code);
    }

    public void showFleetMemberInfo(FleetMemberAPI member, boolean recovery) {
        shown = member;
    }

    public void showFleetInfo(String titleOne, CampaignFleetAPI one, String titleTwo, CampaignFleetAPI two) {
        shown = one;
    }
}
