/* Stand-in game: a ship's ShipSystemAPI: state (idle, in, active, out, cooldown) and effect level over its timings, running its stats script and AI; made from the mod's data/shipsystems/ship_systems.csv. */
package standin;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAIScript;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class ShipSystem implements ShipSystemAPI {
    public final String id;
    private final ShipSystemStatsScript script;
    public ShipSystemAIScript ai;
    public float in, active, out, cooldown;
    private Ship ship;
    private SystemState state = SystemState.IDLE;
    private float elapsed, effectLevel;

    public ShipSystem(String id, ShipSystemStatsScript script, float in, float active, float out, float cooldown) {
        this.id = id;
        this.script = script;
        this.in = in;
        this.active = active;
        this.out = out;
        this.cooldown = cooldown;
    }

    /**
     * The systems the mod registers (id,script,aiScript,in,active,out,cooldown): each call makes a new
     * system of that id with its own script and AI objects, as each ship has its own; null for an id not there.
     */
    public static Function<String, ShipSystem> registry(Path modRoot) {
        Map<String, String[]> rows = new LinkedHashMap<>();
        Path csv = modRoot.resolve("data/shipsystems/ship_systems.csv");
        if (Files.exists(csv)) {
            try {
                List<String> lines = Files.readAllLines(csv);
                for (String line : lines.subList(1, lines.size())) {
                    String[] f = line.split(",", -1);
                    if (f.length >= 7 && !f[0].isBlank()) rows.put(f[0].trim(), f);
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return id -> {
            String[] f = rows.get(id);
            if (f == null) return null;
            try {
                ShipSystem system = new ShipSystem(id, (ShipSystemStatsScript) make(f[1]), Float.parseFloat(f[3]),
                        Float.parseFloat(f[4]), Float.parseFloat(f[5]), Float.parseFloat(f[6]));
                if (!f[2].isBlank()) system.ai = (ShipSystemAIScript) make(f[2]);
                return system;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Ship system " + id, e);
            }
        };
    }

    private static Object make(String className) throws ReflectiveOperationException {
        return Class.forName(className.trim()).getDeclaredConstructor().newInstance();
    }

    void attach(Ship ship) {
        this.ship = ship;
        if (ai != null) ai.init(ship, this, new ShipwideAIFlags(), ship.getEngine());
    }

    /** Starts the system when idle and its script allows it. */
    public boolean activate() {
        if (state != SystemState.IDLE || ship.getFluxTracker().isOverloaded()) return false;
        if (script != null && !script.isUsable(this, ship)) return false;
        setState(SystemState.IN);
        return true;
    }

    private void setState(SystemState s) {
        state = s;
        elapsed = 0f;
    }

    /**
     * One frame: the AI (for a ship the AI flies, not the player's), then the state machine, then the
     * script's apply while on or unapply while off; the script's status lines for the player's ship.
     */
    public void advance(float amount) {
        boolean player = ship == ship.getEngine().getPlayerShip();
        if (ai != null && !player) ai.advance(amount, null, null, ship.getShipTarget());
        elapsed += amount;
        switch (state) {
            case IN -> {
                effectLevel = in <= 0f ? 1f : Math.min(1f, elapsed / in);
                if (elapsed >= in) setState(SystemState.ACTIVE);
            }
            case ACTIVE -> {
                effectLevel = 1f;
                if (elapsed >= active) setState(SystemState.OUT);
            }
            case OUT -> {
                effectLevel = out <= 0f ? 0f : Math.max(0f, 1f - elapsed / out);
                if (elapsed >= out) {
                    effectLevel = 0f;
                    setState(cooldown > 0f ? SystemState.COOLDOWN : SystemState.IDLE);
                }
            }
            case COOLDOWN -> {
                if (elapsed >= cooldown) setState(SystemState.IDLE);
            }
            default -> {
            }
        }
        if (script == null) return;
        if (isActive()) script.apply(ship.getMutableStats(), id, scriptState(), effectLevel);
        else script.unapply(ship.getMutableStats(), id);
        if (!player || !isActive()) return;
        ShipSystemStatsScript.StatusData data;
        for (int i = 0; (data = script.getStatusData(i, scriptState(), effectLevel)) != null; i++)
            ship.getEngine().maintainStatusForPlayerShip(id + i, null, id, data.text, data.isDebuff);
    }

    private ShipSystemStatsScript.State scriptState() {
        return ShipSystemStatsScript.State.valueOf(state.name());
    }

    public SystemState getState() {
        return state;
    }

    public float getEffectLevel() {
        return effectLevel;
    }

    /** Charging up or active; once charging down (as deactivate makes it) it is no longer on. */
    public boolean isOn() {
        return state == SystemState.IN || state == SystemState.ACTIVE;
    }

    public ShipSystemStatsScript getScript() {
        return script;
    }

    /** In, active or out: the script applies. */
    public boolean isActive() {
        return isOn() || state == SystemState.OUT;
    }

    public boolean isChargedown() {
        return state == SystemState.OUT;
    }

    public boolean isCoolingDown() {
        return state == SystemState.COOLDOWN;
    }

    public float getChargeUpDur() {
        return in;
    }

    public void deactivate() {
        if (state == SystemState.IN || state == SystemState.ACTIVE) setState(SystemState.OUT);
    }

    public ShipAPI getShip() {
        return ship;
    }
}
