/* Stand-in for the game's CombatListenerManagerAPI: only the members the mod calls. */
package com.fs.starfarer.api.combat.listeners;

public interface CombatListenerManagerAPI {
    void addListener(Object listener);
    void removeListener(Object listener);
}
