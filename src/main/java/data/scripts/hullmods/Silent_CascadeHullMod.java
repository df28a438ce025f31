/*
 * Installs a cascade energy-damage subsystem on the ship through MagicLib and builds its custom
 * tooltip. Damage bonus and duration come from static getters on Silent_CascadeSubSystem for that
 * ship, the cooldown from its CD, and the companion-mod multipliers are literals. The variant is checked for
 * two companion hull mods to choose which modifier section appears.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.shipsystems.Silent_CascadeSubSystem;

import java.awt.Color;

import org.magiclib.subsystems.MagicSubsystemsManager;

public class Silent_CascadeHullMod extends Silent_BaseIomHullMod {
    
    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        // Added after ship creation since the subsystem takes the finished ShipAPI in its
        // constructor.
        MagicSubsystemsManager.addSubsystemToShip(ship, new Silent_CascadeSubSystem(ship));
    }
    
    @Override
    public boolean shouldAddDescriptionToTooltip(ShipAPI.HullSize hullSize, ShipAPI ship, boolean isForModSpec) {
        // False suppresses the stock description; all text comes from addPostDescriptionSection.
        return false;
    }    

	public void addPostDescriptionSection(TooltipMakerAPI tooltip, ShipAPI.HullSize hullSize, ShipAPI ship, 
			                              float width, boolean isForModSpec) {
		float opad = 10f;float pad = 3f;
		Color c = Misc.getHighlightColor();	
		tooltip.addPara("为舰船添加级联强化系统, 按下 %s 键使用.", 
				        opad, Misc.getTextColor(), c, new String[] {"L-ALT"});
        tooltip.addPara("通过改善各类高能装置的能量聚集参数，使得舰船的这些装置或弹药"+
                        "获得更显著的破坏力。",opad,Misc.getTextColor());
		
		// A null ship gets only the generic text, as the getters and variant checks below need a
		// ship.
		if (ship == null) return;
        boolean FcsFlag = ship.getVariant().hasHullMod("Silent_FluxControllSolution");
        boolean SenFlag = ship.getVariant().hasHullMod("Silent_SpecifiedEnergyNetwork");	

		tooltip.addSectionHeading("效果", Alignment.MID, opad);        

		// cooldown is a fixed 15 s
		tooltip.addPara(" - 启动时使舰船造成的所有能量伤害 (不包括 DEM 光束) 提高 %s %%，"+
                        "持续时间 %s s，冷却时间 %s s。",
				        opad, c, 
				        ""+Math.round(Silent_CascadeSubSystem.getMaxDamMod(ship)*10f)/10f,
				        ""+Math.round(Silent_CascadeSubSystem.getDuration(ship)*10f)/10f,
				        ""+Math.round(Silent_CascadeSubSystem.CD*10f)/10f);           
		
		tooltip.addPara(" # 以上的数值可受到来自其他插件的修正。",
				        Misc.getGrayColor(), opad).italicize();
		
		Color col = new Color(80,80,80,75);
		// Silent_SpecifiedEnergyNetwork wins when both companion mods are installed, since it is
		// tested first.
		if (SenFlag) {
			tooltip.addSectionHeading("特化供能网络 的扰动",  Misc.getGrayColor(), 
					                  col, Alignment.MID, opad);
		    // Literal multiplier shown as a percentage: 1.6*1000 = 1600, rounded and divided by 10
		    // gives 160.0.
		    tooltip.addPara(" - 最大伤害增益 x %s %%", opad, Misc.getGrayColor(), c, 
		    		        new String[] {""+Math.round(1.6f * 1000f)/10f});   		    
		} else if (FcsFlag){
			tooltip.addSectionHeading("幅能管制方案 的扰动",  Misc.getGrayColor(), 
                                      col, Alignment.MID, opad);
			tooltip.addPara(" - 最大伤害增益 x %s %%", opad, Misc.getGrayColor(), c, 
					        new String[] {""+Math.round(0.72f * 1000f)/10f});  
			// 2*1000/10 displays 200.0; like the line above, this text does not read the
			// subsystem.
			tooltip.addPara(" - 持续时间 x %s %%", pad, Misc.getGrayColor(), c, 
					        new String[] {""+Math.round(2f * 1000f)/10f});				
		} else {
			// With neither companion mod present, both are listed as not installed.
			tooltip.addSectionHeading("未安装的修正插件", Misc.getGrayColor(), 
                    col, Alignment.MID, opad);
            tooltip.addPara(" # %s [-]", opad, Misc.getGrayColor(), c, 
		                   new String[] {"特化供能网络"}); 
            tooltip.addPara(" # %s [-]", pad, Misc.getGrayColor(), c, 
                    new String[] {"幅能管制方案"});           
		} 
	}
	
	@Override
	public int getDisplaySortOrder() {
		return -1;
	}
	@Override
	public float getTooltipWidth() {
		return 419f;
	}
}
