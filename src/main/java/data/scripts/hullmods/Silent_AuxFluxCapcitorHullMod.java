/*
 * Installs an auxiliary flux capacitor subsystem on the ship through MagicLib and builds its
 * custom tooltip. The hull mod only adds the subsystem after ship creation. Every effect number in
 * the tooltip is read back from static getters on Silent_AuxFluxCapcitorSubSystem for that ship,
 * so the text follows whatever the subsystem computes. The tooltip then checks the variant for two
 * companion hull mods and shows the fixed multipliers of the one that applies. Installation limits
 * come from Silent_BaseIomHullMod.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.shipsystems.Silent_AuxFluxCapcitorSubSystem;

import java.awt.Color;

import org.magiclib.subsystems.MagicSubsystemsManager;

public class Silent_AuxFluxCapcitorHullMod extends Silent_BaseIomHullMod {
    
    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
        // Added only after ship creation because the subsystem is constructed from the finished
        // ShipAPI instance.
        MagicSubsystemsManager.addSubsystemToShip(ship, new Silent_AuxFluxCapcitorSubSystem(ship));
    }
    
    @Override
    public boolean shouldAddDescriptionToTooltip(ShipAPI.HullSize hullSize, ShipAPI ship, boolean isForModSpec) {
        // Returning false suppresses the default description, so addPostDescriptionSection
        // supplies all of the tooltip text.
        return false;
    }    

	public void addPostDescriptionSection(TooltipMakerAPI tooltip, ShipAPI.HullSize hullSize, ShipAPI ship, 
			                              float width, boolean isForModSpec) {
		float opad = 10f;float pad = 3f;
		Color c = Misc.getHighlightColor();
		Color nc = Misc.getNegativeHighlightColor();		
		tooltip.addPara("为舰船添加回旋电容系统, 按下 %s 键使用.", 
				        opad, Misc.getTextColor(), c, new String[] {"L-ALT"});
        tooltip.addPara("开启时消耗舰船幅能充能电容器; 关闭后电容极性反转，释放幅能"+
                        "并导致舰船幅能水平上升。随着电容逐渐充满，武器的输出功率将下降。",opad,Misc.getTextColor());	
		
		// When ship is null only the two generic paragraphs appear, because the getters and
		// variant checks below need a ship.
		if (ship == null) return;
        boolean FcsFlag = ship.getVariant().hasHullMod("Silent_FluxControllSolution");
        boolean SenFlag = ship.getVariant().hasHullMod("Silent_SpecifiedEnergyNetwork");	

		tooltip.addSectionHeading("效果", Alignment.MID, opad);        

		// Each value is rounded to one decimal by Math.round(x*10)/10f, so 123.456 becomes 1235/10
		// = 123.5; the damage figure is negated after rounding, so a getter result of -25.34 gives
		// -(-253)/10 = 25.3.
		tooltip.addPara(" - 开启时以 %s flux/s 的速度最多吸收 %s 点幅能，最大降低 %s %% 的伤害。",
			            opad, new Color[] {c,c,nc}, 
			            ""+Math.round(Silent_AuxFluxCapcitorSubSystem.getAbsorbSpeed(ship)*10f)/10f,
			            ""+Math.round(Silent_AuxFluxCapcitorSubSystem.getCap(ship)*10f)/10f,
			            ""+-Math.round(Silent_AuxFluxCapcitorSubSystem.getMaxDamMod(ship)*10f)/10f);
        
        tooltip.addPara(" - 关闭时以 %s flux/s 的速度释放电容器中的幅能并提高舰船幅能水平。", pad, 
        		        nc, new String[] {""+Math.round(Silent_AuxFluxCapcitorSubSystem.getReleaseSpeed(ship)*10f)/10f});   
		
		tooltip.addPara(" # 以上的数值基于 %s 与 %s ，并可受到来自其他插件的修正。",
				        opad, Misc.getGrayColor(), c, new String[] {"舰船的幅能耗散速度", "舰船的幅能容量"}).italicize();
		
		Color col = new Color(80,80,80,75);
		// SenFlag is tested first, so when both companion mods are installed only the
		// Silent_SpecifiedEnergyNetwork section is shown.
		if (SenFlag) {
			tooltip.addSectionHeading("特化供能网络 的扰动",  Misc.getGrayColor(), 
					                  col, Alignment.MID, opad);
		    // These multipliers are literals, not read from the subsystem; each shows as a
		    // percentage with one decimal, e.g. 0.85714286*1000 = 857.14, rounded to 857, divided
		    // by 10 gives 85.7.
		    tooltip.addPara(" - 最大容量修正 x %s %%", opad, Misc.getGrayColor(), c, 
		    		        new String[] {""+Math.round(0.85714286f * 1000f)/10f});   
		    tooltip.addPara(" - 吸收速度修正 x %s %%", pad, Misc.getGrayColor(), c, 
				            new String[] {""+Math.round(1.666666666f * 1000f)/10f});	    
		    tooltip.addPara(" - 释放速度修正 x %s %%", pad, Misc.getGrayColor(), c, 
				            new String[] {""+Math.round(2f * 1000f)/10f});	    		    
		    tooltip.addPara(" - 最大伤害减益改变",  pad, Misc.getGrayColor(), c, 
				            new String[] {""+Math.round(0 * 1000f)/10f});	
		} else if (FcsFlag){
			tooltip.addSectionHeading("幅能管制方案 的扰动",  Misc.getGrayColor(), 
                                      col, Alignment.MID, opad);
			tooltip.addPara(" - 最大容量修正 x %s %%", opad, Misc.getGrayColor(), c, 
					        new String[] {""+Math.round(1.142857f * 1000f)/10f});  
			tooltip.addPara(" - 吸收速度修正 x %s %%", pad, Misc.getGrayColor(), c, 
					        new String[] {""+Math.round(0.75f * 1000f)/10f});				
			tooltip.addPara(" - 释放速度修正 x %s %%", pad, Misc.getGrayColor(), c, 
					        new String[] {""+Math.round(0.60f * 1000f)/10f});		
		} else {
			// With neither companion mod on the variant, both are listed as not installed.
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
