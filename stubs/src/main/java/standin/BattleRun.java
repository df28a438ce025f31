/* Stand-in game: the launcher's battle: ships from the command line fight for some seconds; it prints what each ship and the mod then hold. */
package standin;

import com.fs.starfarer.api.combat.CombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.EveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.lwjgl.input.Keyboard;
import org.lwjgl.util.vector.Vector2f;
import org.magiclib.subsystems.MagicSubsystem;
import org.magiclib.subsystems.MagicSubsystemsManager;

/**
 * Builds a battle from command-line ship specs, steps it in fixed frames of 1/60 s and turns what
 * it holds into text. run parses each comma-separated spec into a Variant and its HullSpec,
 * applies the optional overrides, collects timed key presses, spawns the ship on its side, then
 * advances the engine, pressing each queued key once its time is reached. describe takes the
 * engine run returns and writes out each ship's state, then the engine's plugins, listeners,
 * custom data and status lines. Key presses from every spec go into one shared queue, whichever
 * ship they are written on.
 */
public class BattleRun {
    /**
     * Runs a battle on the mod in that folder. Each ship is
     * {@code side,hullId,SIZE[,hull=..,armor=..,flux=..,diss=..,shield=..,maker=..,mods=a+b,system=..,weapons=a+b]};
     * side 0 is the player's. The sides face each other 600 apart, within the default weapon range, each side's ships
     * 400 apart. {@code keys=LMENU@2+LMENU@8} presses keys (by name) at those seconds.
     */
    public static Engine run(Path modRoot, float seconds, List<String> ships) {
        Engine engine = new Engine(modRoot);
        // Counts ships per side to space them 400 apart; any side other than 0 is counted in the
        // second slot and placed as the enemy.
        int[] count = new int[2];
        // Ordered by second so presses can be taken in time order; two presses at the same second
        // keep only the last.
        TreeMap<Float, Integer> keys = new TreeMap<>();
        for (String arg : ships) {
            String[] f = arg.split(",");
            int side = Integer.parseInt(f[0]);
            // The variant id is the hull id plus "_battle", so "0,wolf,FRIGATE" gives the variant
            // "wolf_battle".
            Variant v = new Variant(f[1] + "_battle");
            HullSpec spec = v.getHullSpec();
            // The size must be spelled exactly as a HullSize constant, or valueOf throws; a spec
            // with fewer than three fields throws on the index.
            spec.hullSize = ShipAPI.HullSize.valueOf(f[2]);
            for (int i = 3; i < f.length; i++) {
                // The limit of 2 lets a value contain '='; a field with no '=' has no kv[1] and
                // throws.
                String[] kv = f[i].split("=", 2);
                switch (kv[0]) {
                    case "hull" -> spec.hitpoints = Float.parseFloat(kv[1]);
                    case "armor" -> spec.armorRating = Float.parseFloat(kv[1]);
                    case "flux" -> spec.fluxCapacity = Float.parseFloat(kv[1]);
                    case "diss" -> spec.fluxDissipation = Float.parseFloat(kv[1]);
                    case "shield" -> spec.shieldArc = Float.parseFloat(kv[1]);
                    case "maker" -> spec.manufacturer = kv[1];
                    case "system" -> spec.systemId = kv[1];
                    case "mods" -> {
                        for (String m : kv[1].split("\\+")) v.addMod(m);
                    }
                    case "weapons" -> {
                        int n = 0;
                        // Slots are numbered in order, so "a+b" puts a in WS1 and b in WS2.
                        for (String w : kv[1].split("\\+")) v.weapons.put("WS" + (++n), w);
                    }
                    case "keys" -> {
                        // Each press is NAME@seconds, so "LMENU@2" queues the index of LMENU at
                        // 2.0 s.
                        for (String k : kv[1].split("\\+")) keys.put(Float.parseFloat(k.split("@")[1]), Keyboard.getKeyIndex(k.split("@")[0]));
                    }
                    default -> throw new IllegalArgumentException("Unknown ship field " + kv[0]);
                }
            }
            // For example, the second player ship goes to (0, 400) facing 0 and the first enemy to
            // (600, 0) facing 180.
            int slot = side == 0 ? count[0]++ : count[1]++;
            engine.spawnShip(v, side, new Vector2f(side == 0 ? 0f : 600f, slot * 400f), side == 0 ? 0f : 180f);
        }
        // Adding 1/60 in float can drift, so the frame count is only about 60 per second; presses
        // timed after the last frame never happen.
        for (float t = 0f; t < seconds; t += 1f / 60f) {
            while (!keys.isEmpty() && keys.firstKey() <= t) engine.pressKey(keys.pollFirstEntry().getValue());
            engine.advance(1f / 60f);
        }
        return engine;
    }

    /** What the battle holds: each ship's hull, armour, flux, damage dealt, system state and what its hull mods left on it; the plugins and listeners. */
    public static String describe(Engine engine) {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("Battle after %.1f s%n", engine.getTotalElapsedTime(false)));
        for (ShipAPI s : engine.getShips()) {
            Ship ship = (Ship) s;
            ArmorGrid armor = (ArmorGrid) ship.getArmorGrid();
            sb.append(String.format("Ship %s %s: hull %.0f/%.0f, armour %.0f/%.0f, flux %.0f/%.0f%s, damage dealt %.0f%n", ship,
                    ship.isAlive() ? "alive" : "destroyed", ship.getHitpoints(), ship.getMaxHitpoints(), armor.total(),
                    armor.maxTotal(), ship.getCurrFlux(), ship.getMaxFlux(), ship.getFluxTracker().isOverloaded() ? " (overloaded)" : "",
                    ship.damageDealt));
            // The mods applied to the ship, then any found not applicable, then the variant's mods
            // now, to show what the mods changed on the variant.
            sb.append("  hull mods ").append(ship.hullMods.keySet());
            if (!ship.notApplicable.isEmpty()) sb.append(", not applicable ").append(ship.notApplicable);
            sb.append(", variant now ").append(ship.getVariant().getHullMods()).append('\n');
            // The recovery bonus is the dynamic modifier applied to a base of 0, so only flat
            // bonuses show.
            Stats st = (Stats) ship.getMutableStats();
            sb.append(String.format("  speed %.0f, flux capacity %.0f, dissipation %.0f, sensor profile %.0f, hull damage taken x%.2f, energy damage taken x%.2f, break chance %.2f, recovery +%.0f%n",
                    st.getMaxSpeed().getModifiedValue(), st.getFluxCapacity().getModifiedValue(), st.getFluxDissipation().getModifiedValue(),
                    st.getSensorProfile().getModifiedValue(), st.getHullDamageTakenMult().getModifiedValue(),
                    st.getEnergyDamageTakenMult().getModifiedValue(), st.getBreakProb().getModifiedValue(),
                    st.getDynamic().getMod("individual_ship_recovery_mod").computeEffective(0f)));
            for (WeaponAPI w : ship.getAllWeapons())
                sb.append(String.format("  weapon %s range %.0f%s%n", w.getId(), w.getRange(), w.usesAmmo() ? ", ammo " + w.getAmmo() : ""));
            if (ship.getSystem() != null) sb.append("  system ").append(((ShipSystem) ship.getSystem()).id).append(' ').append(ship.getSystem().getState()).append('\n');
            // The manager reads from Global.getCombatEngine(), not from the engine passed in, and
            // gives an empty list when that is null.
            for (MagicSubsystem m : MagicSubsystemsManager.getSubsystemsForShipCopy(ship))
                sb.append("  subsystem ").append(m.getDisplayText()).append(' ').append(m.getState()).append('\n');
            List<String> listeners = new ArrayList<>();
            // Asking for Object.class lists every listener the ship holds, by class name.
            for (Object l : ship.getListeners(Object.class)) listeners.add(l.getClass().getName());
            if (!listeners.isEmpty()) sb.append("  listeners ").append(listeners).append('\n');
            for (Map.Entry<String, Object> e : ship.getCustomData().entrySet()) sb.append("  custom ").append(e.getKey()).append(" = ").append(e.getValue()).append('\n');
        }
        for (EveryFrameCombatPlugin p : engine.getPlugins()) sb.append("Combat plugin ").append(p.getClass().getName()).append('\n');
        for (CombatLayeredRenderingPlugin p : engine.getLayeredPlugins()) sb.append("Rendering plugin ").append(p.getClass().getName()).append('\n');
        for (Object l : engine.getListeners()) sb.append("Engine listener ").append(l.getClass().getName()).append('\n');
        for (Map.Entry<String, Object> e : engine.getCustomData().entrySet()) sb.append("Engine custom ").append(e.getKey()).append(" = ").append(e.getValue()).append('\n');
        for (String s : engine.status.values()) sb.append("Status ").append(s).append('\n');
        return sb.toString();
    }
}
