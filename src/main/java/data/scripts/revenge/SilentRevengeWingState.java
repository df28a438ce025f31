/*
 * The deck launch sequence of one wing record. The timed states' advance counts the record's
 * elapsed time, and each new state starts it at 0. LIFTING moves to HOLD after LIFTING_DURATION;
 * HOLD waits until a shot of the launch weapon moves it to CHARGING (the on-fire plugin does
 * that); CHARGING moves to ACCELERATING after CHARGING_DURATION, and ACCELERATING to
 * HAS_TAKEN_OFF after ACCELERATING_DURATION. Entering HAS_TAKEN_OFF launches the fighter as a
 * ship. The order of the hooks comes from SilentRevengeWingData.transferTo.
 */
package data.scripts.revenge;

import com.fs.starfarer.api.Global;

import data.scripts.kernel.api.state.SilentStateLogic;

import org.lwjgl.util.vector.Vector2f;

public enum SilentRevengeWingState implements SilentStateLogic<SilentRevengeWingState, SilentRevengeWingData> {
    /**
     * 升起，渐显
     */
    LIFTING {
        @Override
        public void advance(SilentRevengeWingData data, float amount) {
            advanceTo(data, amount, SilentRevengeWingStats.LIFTING_DURATION, HOLD);
        }
    },
    /**
     * 待命，等待开火
     */
    HOLD,
    /**
     * 充能
     */
    CHARGING {
        @Override
        public void advance(SilentRevengeWingData data, float amount) {
            advanceTo(data, amount, SilentRevengeWingStats.CHARGING_DURATION, ACCELERATING);
        }
    },
    /**
     * 加速滑出
     */
    ACCELERATING {
        @Override
        public void advance(SilentRevengeWingData data, float amount) {
            advanceTo(data, amount, SilentRevengeWingStats.ACCELERATING_DURATION, HAS_TAKEN_OFF);
        }
    },
    /**
     * 已起飞
     */
    HAS_TAKEN_OFF {
        @Override
        public void transferIn(SilentRevengeWingState from, SilentRevengeWingData data) {
            super.transferIn(from, data);
            // The slide ends at the take-off slot, and the renderer draws the fighter facing the
            // start slot's angle off the carrier's facing, so the ship takes both from there.
            Vector2f loc = data.takeOffSlot.computePosition(data.source);
            float facing = data.startSlot.getAngle() + data.source.getFacing();
            data.fighter = Global.getCombatEngine().getFleetManager(data.source.getOwner())
                    .spawnShipOrWing(data.containingVariant, loc, facing);
        }
    };

    @Override
    public void transferIn(SilentRevengeWingState from, SilentRevengeWingData data) {
        data.elapsed = 0f;
    }

    /**
     * Counts the frame, then moves to next once the state has lasted duration.
     */
    private static void advanceTo(SilentRevengeWingData data, float amount, float duration, SilentRevengeWingState next) {
        data.elapsed += amount;
        if (data.elapsed >= duration) data.transferTo(next);
    }
}
