/*
 * Draws a light-wing effect that follows the ship's watcher state, using the task queue and timers
 * inherited from SilentGeneralLightWingRenderer. Every advance picks one of four effect sprites
 * for the current state. It then appends a new task only when that state differs from the newest
 * task's, asking the outgoing task's timer to fade out. Tasks whose timers have expired are
 * dropped from the front of the queue.
 */
package data.scripts.watcher.visual;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;

import data.scripts.util.SilentTimer;
import data.scripts.util.visual.SilentGeneralLightWingRenderer;
import data.scripts.watcher.SilentWatcherData;
import data.scripts.watcher.SilentWatcherStats;

public class SilentSingularityLightWingRenderer extends SilentGeneralLightWingRenderer {
    private SpriteAPI[] fxes;

    public SilentSingularityLightWingRenderer(ShipAPI ship) {
        super(ship);

        // Each decorative slot overwrites center, so the last decorative slot in the hull spec
        // becomes the anchor.
        ship.getHullSpec().getAllWeaponSlotsCopy().forEach(w -> {
            if (w.isDecorative()) {
                center = w;
            }
        });
        // The array order is the index the switch in advance relies on: NONE 0, CALM 1, WRATH 2,
        // DIVINITY 3.
        fxes = new SpriteAPI[]{
                Global.getSettings().getSprite("fx", "Silent_NoneFX"),
                Global.getSettings().getSprite("fx", "Silent_CalmFX"),
                Global.getSettings().getSprite("fx", "Silent_WrathFX"),
                Global.getSettings().getSprite("fx", "Silent_DivinityFX")
        };
    }


    @Override
    protected void advance(float elapsed, float amount) {
        SilentWatcherData data = SilentWatcherStats.getData(ship);
        // Any state not listed in the switch falls through to default and keeps this NONE sprite.
        SpriteAPI sprite = fxes[0];
        switch (data.getState()) {
            case NONE:
                sprite = fxes[0];
                break;
            case CALM:
                sprite = fxes[1];
                break;
            case WRATH:
                sprite = fxes[2];
                break;
            case DIVINITY:
                sprite = fxes[3];
                break;
            default:
                break;
        }

        // This seeds the queue on the first call, so the checks below always have a last task to
        // compare against.
        if (tasks.isEmpty()) {
            Task task = new Task();
            task.sprite = sprite;
            task.custom = data.getState();
            task.timer = new SilentTimer(1f, 10000f, 1f);
            tasks.add(task);
        } else if (tasks.peekLast().custom != data.getState()) {
            // The previous task stays in the queue after forceFadeOut, so the old and new states
            // coexist until it expires.
            tasks.peekLast().timer.forceFadeOut();
            Task task = new Task();
            task.sprite = sprite;
            task.custom = data.getState();
            task.timer = new SilentTimer(1f, 10000f, 1f);
            tasks.add(task);
        }


        // Only the front is trimmed, so an expired task behind a live one waits until everything
        // ahead of it is gone.
        while (tasks.peekFirst().timer.isExpired()) {
            tasks.pollFirst();
        }
    }

}
