/*
 * Builds a heavily damaged fleet member of the "silent_polar_day_SP" hull when a salvage special
 * opens, and offers it to the player. init creates the member, prepareMember wrecks it into a
 * D-hull with a copied variant and rolled D-mods, and init() shows the ship with recover and abort
 * options. optionSelected then re-rolls hull and CR from the fleet's recovery stats and adds the
 * ship. It also removes the salvage entity, fires the SilentPolarDayRecovery rule trigger and ends
 * on a Leave option. getSpecialData attaches the data object, whose createSpecialPlugin returns
 * this class.
 */
package data.scripts.campaign.main.stage12;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.impl.campaign.DModManager;
import com.fs.starfarer.api.impl.campaign.FleetEncounterContext;
import com.fs.starfarer.api.impl.campaign.rulecmd.FireAll;
import com.fs.starfarer.api.impl.campaign.rulecmd.ShowDefaultVisual;
import com.fs.starfarer.api.impl.campaign.rulecmd.salvage.SalvageSpecialInteraction;
import com.fs.starfarer.api.impl.campaign.rulecmd.salvage.special.BaseSalvageSpecial;
import com.fs.starfarer.api.util.Misc;

import org.lwjgl.input.Keyboard;

/*
    极昼-级船体的回收单位
 */
public class SilentPolarDaySalvageSpecial extends BaseSalvageSpecial{
    public static final String RECOVERY = "silent_PD_a";
    public static final String ABORT = "silent_PD_abort";
    public static final String LEAVE = "silent_PD_leave";
    protected SilentPolarDaySpecialData data;
    protected FleetMemberAPI member;

    public static class SilentPolarDaySpecialData implements SalvageSpecialInteraction.SalvageSpecialData {
        public SilentPolarDaySpecialData() {
        }
        public SalvageSpecialInteraction.SalvageSpecialPlugin createSpecialPlugin() {
            return new SilentPolarDaySalvageSpecial();
        }
    }
    /**
     * Returns the special already on the entity when it is this type. With create false it returns
     * null when there is none. When a different special is present it returns null unless replace
     * is true, in which case the other one is overwritten. Example: an entity holding some other
     * special, with create true and replace false, gives null and is left untouched.
     */
    public static SilentPolarDaySpecialData getSpecialData(SectorEntityToken entity, boolean create, boolean replace) {
        Object existing = Misc.getSalvageSpecial(entity);
        SilentPolarDaySpecialData result = null;
        if (existing instanceof SilentPolarDaySpecialData) {
            result = (SilentPolarDaySpecialData) existing;
        }
        if (result == null && !create) {
            return null;
        }
        if (existing != null && result == null && !replace) {
            return null;
        }
        if (result == null) {
            result = new SilentPolarDaySpecialData();
            Misc.setSalvageSpecial(entity, result);
        }
        return result;
    }
    @Override
    public void init(InteractionDialogAPI dialog, Object specialData) {
        // super.init comes first, because prepareMember and init() below use the inherited
        // playerFleet, random, visual and options fields.
        super.init(dialog, specialData);
        member = Global.getFactory().createFleetMember(FleetMemberType.SHIP, "silent_polar_day_SP");
        prepareMember(member);
        init();
    }

    protected void init() {
        addText("极昼-级的船体只能算勉强保持完整，然而，你派出的工程师报告称舰船内部的关键系统并没有被爆炸所摧毁，维修的开支在可接受的范围内。" +
                "尽管你们没有人能解释这一现象，但是既然是好消息，就没有什么不接受的理由。");

        visual.showFleetMemberInfo(member, true);

        options.clearOptions();
        options.addOption("开始进行回收", RECOVERY);
        options.addOption("暂时不行", ABORT);
    }

    public void optionSelected(String optionText, Object optionData) {

        if (RECOVERY.equals(optionData)) {
            new ShowDefaultVisual().execute(null, dialog, Misc.tokenize(""), memoryMap);
            float minHull = playerFleet.getStats().getDynamic().getValue("ship_recovery_hull_min", 0f);
            float maxHull = playerFleet.getStats().getDynamic().getValue("ship_recovery_hull_max", 0f);
            float minCR = playerFleet.getStats().getDynamic().getValue("ship_recovery_cr_min", 0f);
            float maxCR = playerFleet.getStats().getDynamic().getValue("ship_recovery_cr_max", 0f);

            // Rolls uniformly in [min, max) from the fleet's dynamic stats, which default to 0
            // when unset. The roll never lowers hull: with min 0.1 and max 0.3 it loses to the 0.5
            // set in prepareMember, so the ship keeps 0.5.
            float hull = (float) Math.random() * (maxHull - minHull) + minHull;
            hull = Math.max(hull, member.getStatus().getHullFraction());
            member.getStatus().setHullFraction(hull);

            // CR is taken straight from the roll with no floor taken from the current value, so
            // unset stats give 0 CR.
            float cr = (float) Math.random() * (maxCR - minCR) + minCR;
            member.getRepairTracker().setCR(cr);

            playerFleet.getFleetData().addFleetMember(member);
            addText("极昼-级 解限泰坦已加入你的舰队。");
            // Ends normal salvage and removes the entity after the interaction.
            setShouldAbortSalvageAndRemoveEntity(true);
            options.clearOptions();

            // Rules keyed on SilentPolarDayRecovery run after the options were cleared, so they
            // can add their own text or options before Leave is appended.
            FireAll.fire(null, dialog, memoryMap, "SilentPolarDayRecovery");

            options.addOption("离开", LEAVE);
            options.setShortcut(LEAVE, Keyboard.KEY_ESCAPE, false, false, false, true);
        } else if (LEAVE.equals(optionData)) {
            setDone(true);
            setEndWithContinue(false);
        } else if (ABORT.equals(optionData)) {
            // Closes the dialog without adding the ship or flagging the entity for removal.
            dialog.dismiss();
        }
    }
    public void prepareMember(FleetMemberAPI member) {
        // A base of 4 D-mods is lowered by a random 0..reduction taken from the fleet's
        // ship_dmod_reduction_mod stat. For example, reduction 2 gives nextInt(3), so 2 to 4
        // D-mods remain.
        int hits = 10;
        int dmods = 4;
        int reduction = (int) playerFleet.getStats().getDynamic().getValue("ship_dmod_reduction_mod", 0f);
        reduction = random.nextInt(reduction + 1);
        dmods -= reduction;

        member.getStatus().setRandom(random);
        // Applies ten hits of 1,000,000 through the status using the shared random. Afterwards the
        // hull fraction is forced back to 0.5 and CR to 0.
        for (int i = 0; i < hits; i++) {
            member.getStatus().applyDamage(1000000f);
        }

        member.getStatus().setHullFraction(0.5f);
        member.getRepairTracker().setCR(0f);
        ShipVariantAPI variant = member.getVariant();
        // Works on a clone with no original variant, so the D-hull change and D-mods land on this
        // member's own variant rather than the one it was created from.
        variant = variant.clone();
        variant.setOriginalVariant(null);

        int dModsAlready = DModManager.getNumDMods(variant);
        // D-mods already on the variant count toward the target, floored at 0; a variant with 3
        // and a target of 2 gets none added.
        dmods = Math.max(0, dmods - dModsAlready);

        DModManager.setDHull(variant);
        member.setVariant(variant, false, true);


        DModManager.addDMods(member, true, dmods, random);

        float retain = 1f;
        // Both retain fractions are 1 and all three flags are false. Weapon groups are regenerated
        // afterwards on the final variant.
        FleetEncounterContext.prepareShipForRecovery(
                member,
                false,
                false,
                false, retain, retain, random);

        member.getVariant().autoGenerateWeaponGroups();
    }
}
