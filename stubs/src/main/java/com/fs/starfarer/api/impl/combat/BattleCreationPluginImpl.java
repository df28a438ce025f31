/* Stand-in for the game's BattleCreationPluginImpl: keeps the context it was given. */
package com.fs.starfarer.api.impl.combat;

import com.fs.starfarer.api.campaign.BattleCreationPlugin;
import com.fs.starfarer.api.combat.BattleCreationContext;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.mission.MissionDefinitionAPI;

public class BattleCreationPluginImpl implements BattleCreationPlugin {
    protected BattleCreationContext context;

    /**
     * Only keeps the context in this stub, unlike the game's version, which also lays out the
     * battlefield.
     */
    public void initBattle(BattleCreationContext context, MissionDefinitionAPI api) {
        this.context = context;
    }

    public void afterDefinitionLoad(CombatEngineAPI engine) {
    }
}
