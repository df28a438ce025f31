/* Stand-in for MagicLib's MagicSubsystem: a ship's activatable subsystem, its state machine, charges, cost and AI hook. */
package org.magiclib.subsystems;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.util.IntervalUtil;

/**
 * States run READY -> IN -> ACTIVE -> OUT -> COOLDOWN -> READY, each for its duration (a toggle
 * stays ACTIVE until used again). activate() pays the flux cost (as soft flux) and a charge, enters
 * IN and calls onActivate(); leaving OUT calls onFinished(). MagicSubsystemsManager calls advanceFrame every
 * frame: state timers, then activation by key or AI, then the subclass's advance().
 */
public abstract class MagicSubsystem {
    public enum State { READY, IN, ACTIVE, OUT, COOLDOWN }

    protected final ShipAPI ship;
    /** Set on the first frame, when the charges are filled and the state timer is made. */
    protected boolean inited;
    /** Elapses when the current state's duration has passed. */
    protected IntervalUtil stateInterval;
    private State state = State.READY;
    private float stateElapsed;
    private int charges;
    private float chargeElapsed;

    public MagicSubsystem(ShipAPI ship) {
        this.ship = ship;
    }

    public abstract String getKey();

    public abstract String getDisplayText();

    public abstract float getBaseActiveDuration();

    public abstract float getBaseCooldownDuration();

    /** Asked every unpaused frame for a ship the AI flies: true uses the subsystem (for an on toggle, turns it off). */
    public abstract boolean shouldActivateAI(float amount);

    public float getBaseInDuration() {
        return 0f;
    }

    public float getOutDuration() {
        return 0f;
    }

    public float getFluxCostFlatOnActivation() {
        return 0f;
    }

    public boolean requiresTarget() {
        return false;
    }

    public boolean isToggle() {
        return false;
    }

    protected int getMaxCharges() {
        return 0;
    }

    public float getBaseChargeRechargeDuration() {
        return 0f;
    }

    public boolean hasCharges() {
        return getMaxCharges() > 0;
    }

    public void onActivate() {
    }

    public void advance(float amount, boolean isPaused) {
    }

    public void onFinished() {
    }

    public State getState() {
        return state;
    }

    /** Enters the state with its timer at zero. */
    public void setState(State state) {
        this.state = state;
        stateElapsed = 0f;
        float duration = getDuration(state);
        stateInterval = new IntervalUtil(duration, duration);
    }

    private float getDuration(State state) {
        switch (state) {
            case IN: return getBaseInDuration();
            case ACTIVE: return getBaseActiveDuration();
            case OUT: return getOutDuration();
            case COOLDOWN: return getBaseCooldownDuration();
            default: return 0f;
        }
    }

    public boolean isOn() {
        return state == State.IN || state == State.ACTIVE || state == State.OUT;
    }

    public boolean isIn() {
        return state == State.IN;
    }

    public boolean isActive() {
        return state == State.ACTIVE;
    }

    public boolean isOut() {
        return state == State.OUT;
    }

    public boolean isCooldown() {
        return state == State.COOLDOWN;
    }

    public int getCharges() {
        return charges;
    }

    /** 0 to 1: rises through IN, 1 while ACTIVE, falls through OUT, 0 otherwise. */
    public float getEffectLevel() {
        switch (state) {
            case IN: return getBaseInDuration() > 0f ? Math.min(1f, stateElapsed / getBaseInDuration()) : 1f;
            case ACTIVE: return 1f;
            case OUT: return getOutDuration() > 0f ? Math.max(0f, 1f - stateElapsed / getOutDuration()) : 0f;
            default: return 0f;
        }
    }

    /** Ready, a charge left (if it has charges), room for the flux cost, a target if it needs one, and the ship able to act. */
    public boolean canActivate() {
        return inited && state == State.READY && (!hasCharges() || charges > 0)
                && ship.isAlive() && !ship.getFluxTracker().isOverloaded() && !ship.getFluxTracker().isVenting()
                && ship.getCurrFlux() + getFluxCostFlatOnActivation() <= ship.getMaxFlux()
                && (!requiresTarget() || ship.getShipTarget() != null);
    }

    /** Unconditional: the key and the AI ask canActivate() first. */
    public void activate() {
        if (hasCharges() && charges > 0) charges--;
        ship.getFluxTracker().increaseFlux(getFluxCostFlatOnActivation(), false);
        setState(State.IN);
        onActivate();
    }

    /** One frame, called by MagicSubsystemsManager; use is a key press, ai whether the AI decides. */
    void advanceFrame(float amount, boolean isPaused, boolean use, boolean ai) {
        if (!inited) {
            inited = true;
            charges = getMaxCharges();
            setState(State.READY);
        }
        if (!isPaused) {
            if (hasCharges() && charges < getMaxCharges()) {
                chargeElapsed += amount;
                if (chargeElapsed >= getBaseChargeRechargeDuration()) {
                    charges++;
                    chargeElapsed = 0f;
                }
            }
            if (state != State.READY && !(state == State.ACTIVE && isToggle())) {
                stateElapsed += amount;
                stateInterval.advance(amount);
                if (stateInterval.intervalElapsed()) nextState();
            }
            if (use || (ai && shouldActivateAI(amount))) {
                if (isToggle() && (state == State.IN || state == State.ACTIVE)) setState(State.OUT);
                else if (canActivate()) activate();
            }
        }
        advance(amount, isPaused);
    }

    private void nextState() {
        switch (state) {
            case IN: setState(State.ACTIVE); break;
            case ACTIVE: setState(State.OUT); break;
            case OUT:
                setState(State.COOLDOWN);
                onFinished();
                break;
            default: setState(State.READY);
        }
    }
}
