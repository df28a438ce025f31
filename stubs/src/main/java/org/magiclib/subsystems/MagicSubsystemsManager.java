/* Stand-in for MagicLib's MagicSubsystemsManager: keeps each ship's subsystems for the battle and advances them every frame. */
package org.magiclib.subsystems;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.input.InputEventAPI;
import org.lwjgl.input.Keyboard;

public class MagicSubsystemsManager {
    private static final String KEY = "magiclib_subsystems";

    /** The current battle's subsystems by ship, kept in the engine; the first call adds the plugin that advances them. */
    @SuppressWarnings("unchecked")
    private static Map<ShipAPI, List<MagicSubsystem>> getSubsystems(CombatEngineAPI engine) {
        Map<ShipAPI, List<MagicSubsystem>> map = (Map<ShipAPI, List<MagicSubsystem>>) engine.getCustomData().get(KEY);
        if (map == null) {
            map = new LinkedHashMap<>();
            engine.getCustomData().put(KEY, map);
            engine.addPlugin(new Plugin());
        }
        return map;
    }

    /** Outside a battle there is nothing to keep them in, and nothing is added. */
    public static void addSubsystemToShip(ShipAPI ship, MagicSubsystem subsystem) {
        CombatEngineAPI engine = Global.getCombatEngine();
        if (engine == null) return;
        getSubsystems(engine).computeIfAbsent(ship, s -> new ArrayList<>()).add(subsystem);
    }

    public static List<MagicSubsystem> getSubsystemsForShipCopy(ShipAPI ship) {
        CombatEngineAPI engine = Global.getCombatEngine();
        if (engine == null) return new ArrayList<>();
        return new ArrayList<>(getSubsystems(engine).getOrDefault(ship, new ArrayList<>()));
    }

    /**
     * Every frame, each subsystem of each ship: the player's ship uses a subsystem when its key
     * is pressed (a key-down event of that key), every other ship when shouldActivateAI says so.
     */
    private static class Plugin extends BaseEveryFrameCombatPlugin {
        @Override
        public void advance(float amount, List<InputEventAPI> events) {
            CombatEngineAPI engine = Global.getCombatEngine();
            List<Integer> pressed = new ArrayList<>();
            if (events != null) {
                for (InputEventAPI event : events) {
                    if (event.isKeyDownEvent()) pressed.add(event.getEventValue());
                }
            }
            for (Map.Entry<ShipAPI, List<MagicSubsystem>> entry : new ArrayList<>(getSubsystems(engine).entrySet())) {
                boolean player = entry.getKey() == engine.getPlayerShip();
                for (MagicSubsystem subsystem : new ArrayList<>(entry.getValue())) {
                    boolean use = player && pressed.contains(Keyboard.getKeyIndex(subsystem.getKey()));
                    subsystem.advanceFrame(amount, engine.isPaused(), use, !player);
                }
            }
        }
    }
}
