/* Stand-in game: a ship's ShipSystemAPI: state (idle, in, active, out, cooldown) and effect level over its timings, running its stats script and AI. */
package standin;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAIScript;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;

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

    /** One frame: the AI, then the state machine, then the script's apply while on or unapply while idle. */
    public void advance(float amount) {
        if (ai != null) ai.advance(amount, null, null, ship.getShipTarget());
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
        if (isOn()) script.apply(ship.getMutableStats(), id, scriptState(), effectLevel);
        else script.unapply(ship.getMutableStats(), id);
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

    public boolean isOn() {
        return state == SystemState.IN || state == SystemState.ACTIVE || state == SystemState.OUT;
    }

    public ShipSystemStatsScript getScript() {
        return script;
    }

    public boolean isActive() {
        return isOn();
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
