/*
 * Runs the scene shown when the wreck left by the stage-seven guardian is salvaged. getSpecialData
 * stores a SilentLongNightSpecialData on the entity. When salvage opens, that data's
 * createSpecialPlugin builds this plugin, and init shows the opening text with a single option.
 * Picking that option plays the explosion scene, fires a rule trigger and marks the entity for
 * removal. The leave option that follows moves the campaign to stage 8.
 */
package data.scripts.campaign.main.stage07;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.impl.campaign.rulecmd.FireAll;
import com.fs.starfarer.api.impl.campaign.rulecmd.ShowDefaultVisual;
import com.fs.starfarer.api.impl.campaign.rulecmd.SilentMainCampaignChangeStageCMD;
import com.fs.starfarer.api.impl.campaign.rulecmd.salvage.SalvageSpecialInteraction;
import com.fs.starfarer.api.impl.campaign.rulecmd.salvage.special.BaseSalvageSpecial;
import com.fs.starfarer.api.util.Misc;
import org.lwjgl.input.Keyboard;

/**
 * 残骸事件特殊打捞、执行第七阶段剧情的钩子
 */
public class SilentLongNightSalvageSpecial extends BaseSalvageSpecial {

    public static final String EVADE = "silent_LN_a";
    public static final String LEAVE = "silent_LN_abort";

    /**
     * Data object kept on the salvage entity. Only desc is ever set, through the constructor, and
     * each createSpecialPlugin call returns a new plugin.
     */
    public static class SilentLongNightSpecialData implements SalvageSpecialInteraction.SalvageSpecialData {
        public String desc = null;
        public Boolean storyPointRecovery = null;
        public Boolean notNowOptionExits = null;
        public Boolean noDescriptionText = null;

        public SilentLongNightSpecialData(String desc) {
            this.desc = desc;
        }

        public SalvageSpecialInteraction.SalvageSpecialPlugin createSpecialPlugin() {
            return new SilentLongNightSalvageSpecial();
        }
    }

    /**
     * Returns this entity's data. It creates new data only when create is true, and it only
     * overwrites a special of another type when replace is true. Example: the entity holds another
     * class's special, with create=true and replace=false; obj is non-null and data is null, so
     * null is returned. With replace=true, a new object is stored over the old one.
     */
    public static SilentLongNightSpecialData getSpecialData(SectorEntityToken entity, String desc, boolean create, boolean replace) {
        Object obj = Misc.getSalvageSpecial(entity);

        SilentLongNightSpecialData data = null;
        if (obj instanceof SilentLongNightSpecialData) {
            data = (SilentLongNightSpecialData) obj;
        }

        if (data == null && !create) return null;
        if (obj != null && data == null && !replace) return null;

        if (data == null) {
            data = new SilentLongNightSpecialData(desc);
            Misc.setSalvageSpecial(entity, data);
        }

        return data;
    }

    protected SilentLongNightSpecialData data;

    public SilentLongNightSalvageSpecial() {
    }

    @Override
    public void init(InteractionDialogAPI dialog, Object specialData) {
        super.init(dialog, specialData);

        // The cast assumes the data is a SilentLongNightSpecialData; any other type throws
        // ClassCastException.
        data = (SilentLongNightSpecialData) specialData;
        init();
    }

    protected boolean isStoryPointRecovery() {
        return data != null && data.storyPointRecovery != null && data.storyPointRecovery;
    }

    protected void addInitialText() {

        addText("然而正当你准备下令进行舰船回收评估的时候，副官突然面色凝重地向你报告，称这艘长夜-级战舰的残骸内部正在发生剧烈的高能反应，" +
                "致死的电离辐射和高能粒子甚至已经开始从舰体的破口中喷出。\n" +
                "\"自毁装置？\"当这个念头在你脑中闪过的时候，你就知道一切都已经来不及了。");
    }

    protected void init() {
        addInitialText();

        // Clears any options already present, so the emergency manoeuvre is the only choice.
        options.clearOptions();

        options.addOption("\"所有人，立刻进行紧急机动远离那艘 '长夜'！\"", EVADE);
    }


    public void optionSelected(String optionText, Object optionData) {

        if (EVADE.equals(optionData)) {

            // Resets the visual panel, with an empty argument list, before the scene text is
            // added.
            new ShowDefaultVisual().execute(null, dialog, Misc.tokenize(""), memoryMap);
            addText("不幸的是，你的预感是正确的。");
            addText("很快，那一整艘比攻势甚至典范还巨大得多的残骸就开始爆裂。" +
                    "但更奇怪的是，你逐渐开始听见到耳边那诡异而扭曲的低语；视线逐渐模糊，那些带着你心中最深的恐惧的可憎幻影开始在你的身边出现......\n" +
                    "这场突如其来的心灵风暴把你们所有人都吓得不轻。" +
                    "所幸，当你最终回过神来之时，身边的人们都还安好——恐怕那个拾荒舰队的舰长所经历的攻击，比这还要恐怖数倍——" +
                    "而当你再次看向长夜-级战舰本该无害的残骸的方向时，那片空域已经只剩下了炽热发光的辐射熔渣。");
            addText("然而，或许是极度的幸运所致，你们最终仍然从那片垃圾中探测到了几块被极其坚固的贮箱保存的 LPC。");
            // Fires this rule trigger after the scene text and before the closing line.
            FireAll.fire(null, dialog, memoryMap, "SilentLongNightRecoveryEnd");
            addText("这是背叛吗？是 K.K. 给你下的套？还是说，K.K. 真的对这种情况毫无预料？恐怕，只有当面的对质才能解决这场烂摊子了。");

            // Marks the wreck for removal and cancels normal salvage once this dialog finishes.
            setShouldAbortSalvageAndRemoveEntity(true);
            options.clearOptions();

            options.addOption("离开", LEAVE);
            // Binds Escape to the leave option.
            options.setShortcut(LEAVE, Keyboard.KEY_ESCAPE, false, false, false, true);

        } else if (LEAVE.equals(optionData)) {
            // Moving to stage 8 makes SilentMainCampaignStage7Intel.isEnded return true, because
            // it only stays active at stage 7. setEndWithContinue(false) closes the dialog without
            // a continue step.
            SilentMainCampaignChangeStageCMD.execute(8);
            setDone(true);
            setEndWithContinue(false);
        }
    }

}
