/*
 * Base class for effects that draw textured quads through a shared light-wing shader, centred on a
 * ship or on one of its weapon slots. Each instance keeps a deque of Tasks. advance steps every
 * task's timer and then passes total and frame time to the subclass, which adds, changes or
 * removes tasks. render then draws each task as one quad whose shader alpha is that task's timer
 * effect level. The shader uniform locations are static and looked up once for all instances, and
 * the plugin expires when the ship is no longer alive.
 */
package data.scripts.util.visual;

import com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.loading.WeaponSlotAPI;

import data.scripts.kernel.shader.SilentShaderCore;
import data.scripts.util.SilentTimer;

import java.awt.Color;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.EnumSet;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;
import org.lwjgl.util.vector.Vector2f;

public abstract class SilentGeneralLightWingRenderer extends BaseCombatLayeredRenderingPlugin {
    protected final ShipAPI ship;
    protected final Deque<Task> tasks = new ArrayDeque<>();
    protected WeaponSlotAPI center;
    private float elapsed = 0f;
    /**
     * These fields are shared by every instance and filled by init from
     * SilentShaderCore.lightWingProgram, so that program must exist before the first instance is
     * built.
     */
    private static int shaderProgram = -1;
    private static int u_texture = -1, u_time = -1, u_alpha = -1, u_color = -1;
    private static boolean init = false;

    public SilentGeneralLightWingRenderer(ShipAPI ship) {
        this.ship = ship;
        if (!init) {
            init();
        }
    }

    private static void init() {
        if (init) {
            return;
        }
        shaderProgram = SilentShaderCore.lightWingProgram;
        u_texture = GL20.glGetUniformLocation(shaderProgram, "u_texture");
        u_time = GL20.glGetUniformLocation(shaderProgram, "u_time");
        u_alpha = GL20.glGetUniformLocation(shaderProgram, "u_alpha");
        u_color = GL20.glGetUniformLocation(shaderProgram, "u_color");
        init = true;
    }

    @Override
    public void advance(float amount) {
        elapsed += amount;
        // Timers step before the subclass hook runs, so the hook sees each task's level for this
        // frame.
        tasks.forEach((t) -> t.timer.advance(amount));
        advance(elapsed, amount);
    }

    protected abstract void advance(float totalElapsed, float amount);

    @Override
    public void render(CombatEngineLayers layer, ViewportAPI viewport) {
        if (!init) {
            return;
        }
        tasks.forEach(this::renderTask);
    }

    private void renderTask(Task task) {
        SpriteAPI sprite = task.sprite;
        Vector2f centerLoc;
        float angle;

        // With a slot, the quad sits at the slot's world position and its local +y axis points
        // along the slot's world facing, because facing + slot angle − 90 rotates +y onto that
        // direction. Without a slot, the quad's local +x axis points along the ship's facing.
        if (center != null) {
            centerLoc = center.computePosition(ship);
            angle = ship.getFacing() + center.getAngle() - 90f;
        } else {
            centerLoc = ship.getLocation();
            angle = ship.getFacing();
        }

        // Saves GL attribute and matrix state so the blend, program and texture changes below are
        // undone once this quad is drawn.
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        GL11.glPushMatrix();

        GL20.glUseProgram(shaderProgram);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, sprite.getTextureId());

        GL20.glUniform1i(u_texture, 0);
        // u_time is this renderer's own elapsed time, shared by all of its tasks.
        GL20.glUniform1f(u_time, elapsed);
        GL20.glUniform1f(u_alpha, task.timer.getEffectLevel());
        // Colour channels are scaled from 0–255 to 0–1, e.g. a red of 255 becomes 1.0.
        GL20.glUniform4f(u_color, task.color.getRed() / 255F, task.color.getGreen() / 255F, task.color.getBlue() / 255F, task.color.getAlpha() / 255F);

        // The modelview matrix is reset and rebuilt from only this quad's position and angle, so
        // the quad does not inherit any transform left on the stack.
        GL11.glLoadIdentity();
        GL11.glTranslatef(centerLoc.x, centerLoc.y, 0f);
        GL11.glRotatef(angle, 0, 0, 1);

        GL11.glBegin(GL11.GL_QUADS);

        // u and v are the sprite's extent in texture coordinates, so the quad samples only the
        // sprite's region of its texture. w and h are its drawn size, and the quad is centred on
        // the local origin.
        float u = sprite.getTexWidth(), v = sprite.getTexHeight(), w = sprite.getWidth(), h = sprite.getHeight();

        GL11.glColor4f(1f, 1f, 1f, 1f);
        GL11.glTexCoord2f(0, 0);
        GL11.glVertex2f(-w / 2, -h / 2);
        GL11.glTexCoord2f(u, 0);
        GL11.glVertex2f(w / 2, -h / 2);
        GL11.glTexCoord2f(u, v);
        GL11.glVertex2f(w / 2, h / 2);
        GL11.glTexCoord2f(0, v);
        GL11.glVertex2f(-w / 2, h / 2);

        GL11.glEnd();

        GL20.glUseProgram(0);

        GL11.glPopMatrix();

        GL11.glPopAttrib();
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
        return Float.MAX_VALUE;
    }

    @Override
    public boolean isExpired() {
        return super.isExpired() || !ship.isAlive();
    }

    /**
     * One drawn quad: a sprite and tint, a timer whose effect level sets the shader alpha, and
     * custom for whatever the subclass needs to keep with it.
     */
    public static class Task {
        public Object custom;
        public Color color = Color.WHITE;
        public SpriteAPI sprite;
        public SilentTimer timer;
    }
}
