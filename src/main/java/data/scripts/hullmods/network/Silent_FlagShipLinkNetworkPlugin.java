/*
 * Applies the network mode's fleet-wide stat bonuses every combat frame. If a source ship has been
 * published under Silent_FlagShipLinkNetwork.ID, it reads that ship's mode and applies it at full
 * strength to the deployed ships of the ship's owner. When that ship dies or expires, it removes
 * the mode's modifiers. If no source has been published, it searches the reserves, player side
 * first, for a variant with a mode, and applies that mode to that side at half strength. If
 * neither side has one, the plugin switches itself off for the rest of the battle. Only the
 * player's side gets a status line.
 */
package data.scripts.hullmods.network;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.ArmorGridAPI;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DeployedFleetMemberAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.mission.FleetSide;

import data.scripts.util.SilentUtil;

import java.util.Collection;
import java.util.List;

public class Silent_FlagShipLinkNetworkPlugin extends BaseEveryFrameCombatPlugin {
    private static final float MOD_NOT_DEPLOYED_EFFECT_FRAC = 0.5f;
    private static final float MOD_ASSAULT_FLUX_ENH_PERCENT = 15f;
    private static final float MOD_RAID_MANU_PERCENT = 50f;
    private static final float MOD_RAID_MAXSPEED = 10f;
    private static final float MOD_DEFEND_ARMOR_REC_PERCENT = 0.01f;
    private static final float MOD_DEFEND_HP_REC = 0.01f;
    private static final float MOD_DEFEND_DAMAGE_DEC_PERCENT = -10f;

    private static final String IMAGE_STATUS = "graphics/icons/hullsys/fortress_shield.png";
    private static final String TEXT_ASSAULT_TITLE = "强袭";
    private static final String TEXT_ASSAULT_CONTEXT = "电网增强";
    private static final String TEXT_DEFEND_TITLE = "防御";
    private static final String TEXT_DEFEND_CONTEXT = "全船体修复";
    private static final String TEXT_RAID_TITLE = "突击";
    private static final String TEXT_RAID_CONTEXT = "机动性提高";

    private ShipAPI source;
    /**
     * Once set, it is never cleared, so the plugin does nothing further.
     */
    private boolean wouldntShowUp = false;   //Set when no fleet carries a network mod
    /**
     * Stays null until a side has been resolved. Being non-null stops the reserve search from
     * repeating.
     */
    private FleetSide side = null;
    /**
     * An index into Silent_FlagShipLinkNetwork.SEQ, or -1 when no mode was found.
     */
    private int modUsing;
    /**
     * Either 1 for a live source or MOD_NOT_DEPLOYED_EFFECT_FRAC for a mode found only in
     * reserves.
     */
    private float effectMult;

    @Override
    public void advance(float amount, List<InputEventAPI> events) {
        if (wouldntShowUp) return;
        String id = Silent_FlagShipLinkNetwork.ID;
        CombatEngineAPI engine = Global.getCombatEngine();
        if (source == null) {
            source = (ShipAPI) engine.getCustomData().get(id);
            // The reserve search runs at most once, because side is set right after it.
            if (source == null&&side==null) {
                int []res=getRes();
                // A result of -1 means neither fleet has a network mode in its reserves.
                if (res[0]==-1) {
                    wouldntShowUp = true;
                    return;
                }
                if (res[0]==0) {
                    side=FleetSide.PLAYER;
                } else {
                    side=FleetSide.ENEMY;
                }
                // Halves every bonus. For example, the assault flux bonus becomes 15 * 0.5 = 7.5
                // percent.
                effectMult=MOD_NOT_DEPLOYED_EFFECT_FRAC;
                modUsing=res[1];
            }
        }
        if (source!=null) {
            // This list is taken before the alive check so unapply can strip modifiers from the
            // owner's deployed ships.
            List<DeployedFleetMemberAPI> list = engine.getFleetManager(source.getOwner()).getDeployedCopyDFM();
            modUsing = getModIndex(source.getVariant());
            effectMult = 1f;
            // Owner 0 is the player's side, and any other owner is treated as the enemy.
            side=source.getOwner()==0? FleetSide.PLAYER: FleetSide.ENEMY;
            if (!source.isAlive() || source.isExpired()) {
                // Removes the modifiers and returns before apply, so a dead source gives no bonus
                // this frame.
                unapply(list, modUsing);
                return;
            }
        }
        if (side==FleetSide.PLAYER) {
            switch (modUsing){
                case 0:
                    Global.getCombatEngine().maintainStatusForPlayerShip(id,
                            IMAGE_STATUS, TEXT_ASSAULT_TITLE, TEXT_ASSAULT_CONTEXT,false);
                    break;
                case 1:
                    Global.getCombatEngine().maintainStatusForPlayerShip(id,
                            IMAGE_STATUS, TEXT_DEFEND_TITLE, TEXT_DEFEND_CONTEXT,false);
                    break;
                case 2:
                    Global.getCombatEngine().maintainStatusForPlayerShip(id,
                            IMAGE_STATUS, TEXT_RAID_TITLE, TEXT_RAID_CONTEXT,false);
                    break;
                default:
                    break;
            }
        }
        // Because the same id is reused, the percentages are replaced each frame instead of
        // stacking.
        List<DeployedFleetMemberAPI> list = engine.getFleetManager(side).getDeployedCopyDFM();
        apply(amount, list, modUsing, effectMult);
    }
    /**
     * Removes only the modifiers of the given mode, under the shared id, then forgets the source
     * ship.
     */
    private void unapply(List<DeployedFleetMemberAPI> list, int currMod) {
        String id = Silent_FlagShipLinkNetwork.ID;
        for (DeployedFleetMemberAPI mem : list) {
            MutableShipStatsAPI stat = mem.getShip().getMutableStats();
            switch (currMod) {
                case 0:
                    stat.getFluxDissipation().unmodify(id);
                    stat.getFluxCapacity().unmodify(id);
                    break;
                case 1:
                    stat.getArmorDamageTakenMult().unmodify(id);
                    stat.getHullDamageTakenMult().unmodify(id);
                    stat.getShieldDamageTakenMult().unmodify(id);
                    break;
                case 2:
                    stat.getMaxSpeed().unmodify(id);
                    stat.getAcceleration().unmodify(id);
                    stat.getDeceleration().unmodify(id);
                    stat.getMaxTurnRate().unmodify(id);
                    break;
                default:
                    break;
            }
        }
        source = null;
    }
    private void apply(float amount, List<DeployedFleetMemberAPI> list, int currMod, float deployed) {
        // While the game is paused, nothing is changed, including the per-frame repairs.
        if (Global.getCombatEngine().isPaused()) return;
        String id = Silent_FlagShipLinkNetwork.ID;
        for (DeployedFleetMemberAPI mem: list) {
            MutableShipStatsAPI stat = mem.getShip().getMutableStats();
            switch (currMod) {
                case 0:
                    stat.getFluxDissipation().modifyPercent(id, MOD_ASSAULT_FLUX_ENH_PERCENT * deployed);
                    stat.getFluxCapacity().modifyPercent(id, MOD_ASSAULT_FLUX_ENH_PERCENT * deployed);
                    break;
                case 1:
                    // Negative percentages lower the damage taken: 10 percent at full strength, 5
                    // percent at half.
                    stat.getArmorDamageTakenMult().modifyPercent(id, MOD_DEFEND_DAMAGE_DEC_PERCENT * deployed);
                    stat.getHullDamageTakenMult().modifyPercent(id, MOD_DEFEND_DAMAGE_DEC_PERCENT * deployed);
                    stat.getShieldDamageTakenMult().modifyPercent(id, MOD_DEFEND_DAMAGE_DEC_PERCENT * deployed);
                    if (mem.getShip()==null){
                        continue;
                    }
                    // The repair amount is 1 percent of max hitpoints per second times the frame
                    // time. For example, 10000 HP over a 0.02 s frame gives 2 HP. This amount is
                    // not scaled by the deployed factor.
                    SilentUtil.fixHull(mem.getShip(), amount, (s, a)->s.getMaxHitpoints()*MOD_DEFEND_HP_REC*a);
                    // Each call yields 1 percent of the grid's maximum armor per cell per second,
                    // times the frame time.
                    SilentUtil.fixArmor(mem.getShip(), amount, (s, a)->{
                        ArmorGridAPI gridAPI=s.getArmorGrid();
                        float mx=gridAPI.getMaxArmorInCell();
                        return MOD_DEFEND_ARMOR_REC_PERCENT*mx*a;
                    });
                    break;
                case 2:
                    // Top speed rises 10 percent, while acceleration, deceleration and turn rate
                    // rise 50 percent, all scaled by the deployed factor.
                    stat.getMaxSpeed().modifyPercent(id, MOD_RAID_MAXSPEED * deployed);
                    stat.getAcceleration().modifyPercent(id, MOD_RAID_MANU_PERCENT * deployed);
                    stat.getDeceleration().modifyPercent(id, MOD_RAID_MANU_PERCENT * deployed);
                    stat.getMaxTurnRate().modifyPercent(id, MOD_RAID_MANU_PERCENT * deployed);
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Returns {side, mode}, with side 0 for player and 1 for enemy, or {-1, -1}. The first
     * matching non-fighter reserve wins, and the player side is checked first.
     */
    private int[] getRes () {
        List<FleetMemberAPI> list;
        list = Global.getCombatEngine().getFleetManager(FleetSide.PLAYER).getReservesCopy();
        for (FleetMemberAPI mem: list) {
            if (mem.getType()== FleetMemberType.FIGHTER_WING) continue;
            int ind=getModIndex(mem.getVariant());
            if (ind!=-1) return new int[]{0,ind};
        }
        list = Global.getCombatEngine().getFleetManager(FleetSide.ENEMY).getReservesCopy();
        for (FleetMemberAPI mem: list) {
            if (mem.getType()== FleetMemberType.FIGHTER_WING) continue;
            int ind=getModIndex(mem.getVariant());
            if (ind!=-1) return new int[]{1,ind};
        }
        return new int[]{-1,-1};
    }
    /**
     * Returns the SEQ index of the first hull mod that matches a SEQ entry exactly. A mod that has
     * the prefix but no SEQ entry is skipped.
     */
    private int getModIndex(ShipVariantAPI variant) {
        Collection<String> hullmods = variant.getHullMods();
        for (String mod:hullmods) {
            if (mod.startsWith("Silent_Network")) {
                for (int i=0;i< Silent_FlagShipLinkNetwork.SEQ.length;++i) {
                    if (Silent_FlagShipLinkNetwork.SEQ[i].equals(mod)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }
}
