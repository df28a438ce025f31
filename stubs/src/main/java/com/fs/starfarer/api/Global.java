/* Stand-in for the game's Global: the game's getters, answering what the stand-in game has set. */
package com.fs.starfarer.api;

import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import org.apache.log4j.Logger;

public class Global {
    private static CombatEngineAPI combatEngine;
    private static SettingsAPI settings;
    private static SoundPlayerAPI soundPlayer;
    private static SectorAPI sector;

    public static CombatEngineAPI getCombatEngine() {
        return combatEngine;
    }

    public static void setCombatEngine(CombatEngineAPI engine) {
        combatEngine = engine;
    }

    public static SettingsAPI getSettings() {
        return settings;
    }

    public static void setSettings(SettingsAPI s) {
        settings = s;
    }

    public static SoundPlayerAPI getSoundPlayer() {
        return soundPlayer;
    }

    public static void setSoundPlayer(SoundPlayerAPI player) {
        soundPlayer = player;
    }

    public static SectorAPI getSector() {
        return sector;
    }

    public static void setSector(SectorAPI s) {
        sector = s;
    }

    public static Logger getLogger(Class<?> c) {
        return Logger.getLogger(c);
    }
}
