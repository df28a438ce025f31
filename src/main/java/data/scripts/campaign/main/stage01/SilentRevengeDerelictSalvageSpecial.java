/*
 * Runs the scene shown when the stage-one derelict, a Revenge-class hull, is salvaged.
 * getSpecialData stores a SilentRevengeRecoverySpecialData on the entity, and addShip lists the
 * ships it holds. When salvage opens, that data's createSpecialPlugin builds this plugin. At stage
 * 1 nobody can repair the hull yet: init tells what the crew found and leaves the wreck in place,
 * and the leave option moves the campaign to stage 2. At stage 4, with the Imperium's help, the
 * listed ships can be recovered into the player's fleet; that removes the wreck, fires the
 * SilentRevengeRecovery rule trigger, and the leave option moves the campaign to stage 5. At any
 * other stage the only choice is to leave the wreck for now.
 */
package data.scripts.campaign.main.stage01;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.impl.campaign.rulecmd.FireAll;
import com.fs.starfarer.api.impl.campaign.rulecmd.SilentMainCampaignChangeStageCMD;
import com.fs.starfarer.api.impl.campaign.rulecmd.salvage.SalvageSpecialInteraction;
import com.fs.starfarer.api.impl.campaign.rulecmd.salvage.special.BaseSalvageSpecial;
import com.fs.starfarer.api.util.Misc;

import data.scripts.campaign.main.SilentMainCampaignStats;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.input.Keyboard;

/*
    复仇-级遗弃舰的回收单位
 */
public class SilentRevengeDerelictSalvageSpecial extends BaseSalvageSpecial {
    public static final String RECOVERY = "silent_RV_a";
    public static final String ABORT = "silent_RV_abort";
    public static final String LEAVE = "silent_RV_leave";

    /**
     * One ship the derelict holds: the variant it is recovered as and the name it gets.
     */
    public static class SilentPerShipData {
        public String variantId;
        public String shipName;

        public SilentPerShipData(String variantId, String shipName) {
            this.variantId = variantId;
            this.shipName = shipName;
        }
    }

    public static class SilentRevengeRecoverySpecialData implements SalvageSpecialInteraction.SalvageSpecialData {
        public String desc;
        public final List<SilentPerShipData> ships = new ArrayList<>();

        public SilentRevengeRecoverySpecialData(String desc) {
            this.desc = desc;
        }

        public void addShip(SilentPerShipData ship) {
            ships.add(ship);
        }

        public SalvageSpecialInteraction.SalvageSpecialPlugin createSpecialPlugin() {
            return new SilentRevengeDerelictSalvageSpecial();
        }
    }

    /**
     * Same rules as the sibling specials: create makes new data only when none of this type is
     * there, and replace lets it overwrite a special of another type.
     */
    public static SilentRevengeRecoverySpecialData getSpecialData(SectorEntityToken entity, String desc, boolean create, boolean replace) {
        Object obj = Misc.getSalvageSpecial(entity);

        SilentRevengeRecoverySpecialData data = null;
        if (obj instanceof SilentRevengeRecoverySpecialData) {
            data = (SilentRevengeRecoverySpecialData) obj;
        }

        if (data == null && !create) return null;
        if (obj != null && data == null && !replace) return null;

        if (data == null) {
            data = new SilentRevengeRecoverySpecialData(desc);
            Misc.setSalvageSpecial(entity, data);
        }

        return data;
    }

    protected SilentRevengeRecoverySpecialData data;
    protected final List<FleetMemberAPI> members = new ArrayList<>();

    @Override
    public void init(InteractionDialogAPI dialog, Object specialData) {
        super.init(dialog, specialData);
        data = (SilentRevengeRecoverySpecialData) specialData;
        init();
    }

    protected void init() {
        int stage = SilentMainCampaignStats.getStage();
        options.clearOptions();

        if (stage == 4) {
            for (SilentPerShipData ship : data.ships) {
                FleetMemberAPI member = Global.getFactory().createFleetMember(FleetMemberType.SHIP, ship.variantId);
                member.setShipName(ship.shipName);
                members.add(member);
            }
            addText("借助 人类联合帝国 提供的技术资料，你的工程师终于找到了修复这艘" + data.desc + "的方法。");
            visual.showFleetMemberInfo(members.get(0), true);
            options.addOption("开始进行回收", RECOVERY);
            options.addOption("暂时不行", ABORT);
        } else if (stage == 1) {
            addText("你的打捞队登上了这艘" + data.desc + "，却发现它的核心系统被一种无人能解的方式封锁，" +
                    "以你现有的技术根本无从修复。更诡异的是，舰体深处仍在断断续续地发出某种信号。");
            addText("或许，有人会对你在这里的见闻感兴趣。");
            options.addOption("离开", LEAVE);
            options.setShortcut(LEAVE, Keyboard.KEY_ESCAPE, false, false, false, true);
        } else {
            addText("这艘" + data.desc + "的核心系统依旧处于封锁状态，你的工程师对此束手无策。");
            options.addOption("暂时不行", ABORT);
        }
    }

    public void optionSelected(String optionText, Object optionData) {
        if (RECOVERY.equals(optionData)) {
            for (FleetMemberAPI member : members) {
                playerFleet.getFleetData().addFleetMember(member);
                addText(member.getShipName() + " 已加入你的舰队。");
            }
            // Ends normal salvage and removes the wreck after the interaction.
            setShouldAbortSalvageAndRemoveEntity(true);
            options.clearOptions();

            FireAll.fire(null, dialog, memoryMap, "SilentRevengeRecovery");

            options.addOption("离开", LEAVE);
            options.setShortcut(LEAVE, Keyboard.KEY_ESCAPE, false, false, false, true);
        } else if (LEAVE.equals(optionData)) {
            // Stage 1 ends with what the crew saw: the dialog just closes, as a finished special
            // is spent and the wreck keeps this one for stage 4. Stage 4 ends with the ship recovered.
            int stage = SilentMainCampaignStats.getStage();
            if (stage == 1) {
                SilentMainCampaignChangeStageCMD.execute(2);
                dialog.dismiss();
                return;
            }
            if (stage == 4) SilentMainCampaignChangeStageCMD.execute(5);
            setDone(true);
            setEndWithContinue(false);
        } else if (ABORT.equals(optionData)) {
            // Leaves the wreck and its data untouched.
            dialog.dismiss();
        }
    }
}
