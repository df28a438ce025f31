/*
 * Draws a state-dependent light-wing sprite as a rotated quad at the ship's decorative slot,
 * through a shared shader, crossfading between watcher states. Static init fills the uniform
 * locations and sprite table once for all instances, using SilentShaderCore.lightWingProgram, so
 * that program must exist before the first renderer is built. advance keeps a queue of tasks, one
 * per state change, each with an alpha timer that fades in or out. render then draws every queued
 * task in order, oldest first, with its own alpha. The plugin expires once the ship is no longer
 * alive.
 */
package data.scripts.watcher.visual;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.loading.WeaponSlotAPI;

import data.scripts.kernel.shader.SilentShaderCore;
import data.scripts.watcher.SilentWatcherData;
import data.scripts.watcher.SilentWatcherState;
import data.scripts.watcher.SilentWatcherStats;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.EnumSet;

import org.lwjgl.opengl.GL20;
import org.lwjgl.util.vector.Vector2f;

import static org.lwjgl.opengl.GL11.*;
import static org.lwjgl.opengl.GL13.*;
import static org.lwjgl.opengl.GL20.*;

public class SilentSingularityLightWingRenderer_legacy extends BaseCombatLayeredRenderingPlugin {
    private final ShipAPI ship;
    /**
     * This is assigned in the constructor from the last decorative weapon slot, and render uses
     * its position and angle every frame.
     */
    private WeaponSlotAPI center;

    /**
     * Seconds accumulated across advance calls, passed to the shader as u_time.
     */
    private float elapsed = 0f;

    private static SpriteAPI[] fxes;

    /**
     * These static values are shared by every instance, and the init flag makes the GL uniform
     * lookups and sprite loading happen only once.
     */
    private static int shaderProgram = -1;
    private static int u_texture = -1;
    private static int u_time = -1;
    private static int u_alpha = -1;
    private static boolean init = false;

    private final Deque<Task> tasks = new ArrayDeque<>();

    public SilentSingularityLightWingRenderer_legacy(ShipAPI ship) {
        this.ship = ship;

        ship.getHullSpec().getAllWeaponSlotsCopy().forEach(w -> {
            if (w.isDecorative()) {
                center = w;
            }
        });
        if (!init) {
            init();
        }
    }

    /**
     * The uniform lookups need a current GL context. Under standard GL a name the program does not
     * use returns -1, and setting a -1 location is ignored.
     */
    private static void init() {
        if (init) {
            return;
        }
        shaderProgram = SilentShaderCore.lightWingProgram;
        u_texture = GL20.glGetUniformLocation(shaderProgram, "u_texture");
        u_time = GL20.glGetUniformLocation(shaderProgram, "u_time");
        u_alpha = GL20.glGetUniformLocation(shaderProgram, "u_alpha");
        fxes = new SpriteAPI[]{
                Global.getSettings().getSprite("fx", "Silent_NoneFX"),
                Global.getSettings().getSprite("fx", "Silent_CalmFX"),
                Global.getSettings().getSprite("fx", "Silent_WrathFX"),
                Global.getSettings().getSprite("fx", "Silent_DivinityFX")
        };
        init = true;
    }


    @Override
    public void advance(float amount) {
        // This is the only place the shader clock advances, so it stops while advance is not
        // called.
        elapsed += amount;
        SilentWatcherData data = SilentWatcherStats.getData(ship);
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

        // Whenever the state changes, the current last task is switched to fading out and a new
        // fading-in task is appended. Older tasks are left as they are.
        if (tasks.isEmpty()) {
            Task task = new Task();
            task.sprite = sprite;
            task.state = data.getState();
            tasks.add(task);
        } else if (tasks.peekLast().state != data.getState()) {
            tasks.peekLast().fadein = false;
            Task task = new Task();
            task.sprite = sprite;
            task.state = data.getState();
            tasks.add(task);
        }
        // Fading tasks move at one unit per second within 0..1. At 60 frames per second amount is
        // about 0.0167, so a full fade takes about 60 frames.
        tasks.forEach(t -> {
            if (t.fadein) {
                t.timer = Math.min(t.timer + amount, 1f);
            } else {
                t.timer = Math.max(t.timer - amount, 0f);
            }
        });

        // The front task is removed only when it is fading out and nearly transparent. A fading-in
        // task is never removed here.
        while (!tasks.peekFirst().fadein && Math.abs(tasks.peekFirst().timer) < 0.01) {
            tasks.pollFirst();
        }
    }

    @Override
    public void render(CombatEngineLayers layer, ViewportAPI viewport) {
        if (!init) return;
        // Drawing in queue order puts the newest state on top of older, fading ones.
        tasks.forEach(this::renderTask);
    }


    private void renderTask(Task task) {
        SpriteAPI sprite = task.sprite;
        // Position and angle are recomputed for every task on every frame, so the wing tracks the
        // ship's movement and turning.
        Vector2f centerLoc = center.computePosition(ship);
        // The 90 degree offset turns the quad so that its vertical axis lines up with the slot's
        // facing.
        float angle = ship.getFacing() + center.getAngle() - 90f;

        float w, h, u, v;


        // Saving all attributes and the matrix keeps the blend, texture and transform changes from
        // leaking into later rendering. They are restored in reverse order at the end.
        glPushAttrib(GL_ALL_ATTRIB_BITS);
        glPushMatrix();
        glUseProgram(shaderProgram);

        // 设置混合模式
        glEnable(GL_BLEND);
        glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA); // 标准透明混合


        // uniforms
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, sprite.getTextureId());
        // The sampler reads texture unit 0, which is the unit activated and bound just above.
        glUniform1i(u_texture, 0);

        glUniform1f(u_time, elapsed);
        // The task's timer, from 0 to 1, becomes the shader's alpha, which is what produces the
        // crossfade.
        glUniform1f(u_alpha, task.timer);

        // draw
        glLoadIdentity();
        // After the identity load, the quad is placed directly at the slot's world position and
        // then rotated about it.
        glTranslatef(centerLoc.x, centerLoc.y, 0f);
        glRotatef(angle, 0f, 0f, 1f);

        glBegin(GL_QUADS);
        {
            // u and v are the texture's own extents used as the far texture coordinates, while w
            // and h size the quad from the sprite.
            u = sprite.getTexWidth();
            v = sprite.getTexHeight();
            w = sprite.getWidth();
            h = sprite.getHeight();


            // The vertex colour is plain opaque white. Fading comes only from the u_alpha uniform.
            glColor4f(1f, 1f, 1f, 1f);

            glTexCoord2f(0, 0);
            glVertex2f(-w / 2, -h / 2);

            glTexCoord2f(u, 0);
            glVertex2f(w / 2, -h / 2);

            glTexCoord2f(u, v);
            glVertex2f(w / 2, h / 2);

            glTexCoord2f(0, v);
            glVertex2f(-w / 2, h / 2);
        }
        glEnd();
        // The fixed pipeline is restored before the saved state is popped.
        glUseProgram(0);
        glPopMatrix();
        glPopAttrib();
    }


    @Override
    public EnumSet<CombatEngineLayers> getActiveLayers() {
        return EnumSet.of(CombatEngineLayers.ABOVE_PARTICLES_LOWER);
    }

    @Override
    public CombatEntityAPI getEntity() {
        return ship;
    }

    @Override
    public float getRenderRadius() {
        // An unbounded radius keeps the effect from being culled by the viewport check.
        return Float.MAX_VALUE;
    }

    @Override
    public boolean isExpired() {
        // Expiry is tied to the ship's life, so the effect disappears when the ship dies.
        return super.isExpired() || !ship.isAlive();
    }


    /**
     * One entry per state change: state is used to detect changes, timer is the alpha, and fadein
     * sets its direction.
     */
    private static class Task {
        private SilentWatcherState state;
        private SpriteAPI sprite;
        private float timer = 0f;
        private boolean fadein = true;
    }

}
