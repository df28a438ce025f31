/* Stand-in game: the salvage interaction's special step. The entity's salvage special data makes the special's plugin, which runs the dialog until it is done; then the entity goes if the special asked for it. */
package standin;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.impl.campaign.rulecmd.salvage.SalvageSpecialInteraction;
import com.fs.starfarer.api.util.Misc;

public class Salvage implements InteractionDialogPlugin {
    public SalvageSpecialInteraction.SalvageSpecialPlugin special;
    /** Set when the special is done: the dialog closes or, with endWithContinue, salvage goes on. */
    public boolean ended;
    private InteractionDialogAPI dialog;

    /** Opens the salvage dialog on the entity, as the player's salvage does. */
    public static Dialog open(SectorEntityToken entity) {
        Dialog dialog = new Dialog(entity);
        dialog.open(new Salvage());
        return dialog;
    }

    public void init(InteractionDialogAPI dialog) {
        SectorEntityToken entity = dialog.getInteractionTarget();
        Object data = Misc.getSalvageSpecial(entity);
        special = ((SalvageSpecialInteraction.SalvageSpecialData) data).createSpecialPlugin();
        special.init(dialog, data);
        this.dialog = dialog;
    }

    public void optionSelected(String optionText, Object optionData) {
        special.optionSelected(optionText, optionData);
        if (!special.isDone()) return;
        ended = true;
        SectorEntityToken entity = dialog.getInteractionTarget();
        Misc.setSalvageSpecial(entity, null);
        if (special.shouldAbortSalvageAndRemoveEntity()) entity.getContainingLocation().removeEntity(entity);
        if (!special.endWithContinue()) dialog.dismiss();
    }
}
