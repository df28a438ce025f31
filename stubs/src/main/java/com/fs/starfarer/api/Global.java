/* Stand-in for the game's Global: gives what the stand-in game has set. */
package com.fs.starfarer.api;

import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import org.apache.log4j.Logger;

/**
 * Every getter here gives null until its setter is called, while the running game fills these in
 * before any mod code runs.
 */
public class Global {
    private static SectorAPI sector;
    private static SettingsAPI settings;
    private static FactoryAPI factory;
    private static CombatEngineAPI combatEngine;

    public static SectorAPI getSector() {
        return sector;
    }

    public static SettingsAPI getSettings() {
        return settings;
    }

    public static FactoryAPI getFactory() {
        return factory;
    }

    public static CombatEngineAPI getCombatEngine() {
        return combatEngine;
    }

    public static void setSector(SectorAPI sector) {
        Global.sector = sector;
    }

    public static void setSettings(SettingsAPI settings) {
        Global.settings = settings;
    }

    public static void setFactory(FactoryAPI factory) {
        Global.factory = factory;
    }

    public static void setCombatEngine(CombatEngineAPI combatEngine) {
        Global.combatEngine = combatEngine;
    }
    private static SoundPlayerAPI soundPlayer;

    public static SoundPlayerAPI getSoundPlayer() {
        return soundPlayer;
    }

    public static void setSoundPlayer(SoundPlayerAPI player) {
        soundPlayer = player;
    }

    public static Logger getLogger(Class<?> c) {
        return Logger.getLogger(c);
    }
}
