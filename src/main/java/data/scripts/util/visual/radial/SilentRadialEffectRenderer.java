/*
 * Draws every radial effect with one instanced draw call per texture and batch. init builds a
 * vertex array with a shared unit quad on attribute 0 and a per-instance buffer on attributes 1–8,
 * laid out in the order SilentRadialEffectData.writeTo writes them. Effects are kept in lists keyed
 * by GL texture id. Each render drops expired effects, packs the rest into instanceBuffer, in
 * batches it holds, uploads each and draws the quad once per effect. init must run, with a current
 * GL context, before the first render.
 */
package data.scripts.util.visual.radial;

import com.fs.starfarer.api.Global;

import data.scripts.kernel.shader.SilentShaderCore;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL31;
import org.lwjgl.opengl.GL33;
import org.lwjgl.util.vector.Matrix4f;

class SilentRadialEffectRenderer {
    private static final int MAX_INSTANCES = 2048; //  ~96KB of instance data

    private int vao;
    private int quadVBO;
    private int quadEBO;
    private int instanceVBO;

    private int program;
    private int uViewport;
    private int uTexture;

    /**
     * Room for MAX_INSTANCES records, so render draws one texture's list in batches of at most
     * 2048 effects.
     */
    private final FloatBuffer instanceBuffer = BufferUtils.createFloatBuffer(MAX_INSTANCES * SilentRadialEffectData.FLOATS);
    private final FloatBuffer matrixBuffer = BufferUtils.createFloatBuffer(16);

    /**
     * The key is the texture id that is bound for that list's draw.
     */
    private final Map<Integer, List<SilentRadialEffectData>> allEffects = new HashMap<>();

    boolean inited;

    void init() {
        program = SilentShaderCore.radialProgram;

        uViewport = GL20.glGetUniformLocation(program, "u_Viewport");
        uTexture = GL20.glGetUniformLocation(program, "u_Texture");

        vao = GL30.glGenVertexArrays();
        GL30.glBindVertexArray(vao);

        // unit quad from -1 to 1, shared by all instances
        float[] mesh = { -1f, -1f, 1f, -1f, 1f, 1f, -1f, 1f };
        int[] indices = { 0, 1, 2, 0, 2, 3 };

        quadVBO = GL15.glGenBuffers();
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, quadVBO);
        FloatBuffer vb = BufferUtils.createFloatBuffer(8);
        // flip sets the limit to the 8 floats written, so glBufferData uploads exactly the mesh.
        vb.put(mesh).flip();
        GL15.glBufferData(GL15.GL_ARRAY_BUFFER, vb, GL15.GL_STATIC_DRAW);

        GL20.glEnableVertexAttribArray(0);
        GL20.glVertexAttribPointer(0, 2, GL11.GL_FLOAT, false, 2 * Float.BYTES, 0);

        quadEBO = GL15.glGenBuffers();
        GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, quadEBO);
        // Six indices of four bytes each; BufferUtils buffers use native byte order, which GL
        // needs for the int values.
        ByteBuffer ib = BufferUtils.createByteBuffer(24);
        for (int i : indices) ib.putInt(i);
        ib.flip();
        // The index buffer is bound while the vertex array is bound, so the vertex array records
        // it and it needs no rebinding at draw time.
        GL15.glBufferData(GL15.GL_ELEMENT_ARRAY_BUFFER, ib, GL15.GL_STATIC_DRAW);

        instanceVBO = GL15.glGenBuffers();
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, instanceVBO);
        // Storage is only allocated here, with no data; the contents arrive each frame through
        // glBufferSubData.
        GL15.glBufferData(GL15.GL_ARRAY_BUFFER, SilentRadialEffectData.BYTES * MAX_INSTANCES, GL15.GL_DYNAMIC_DRAW);

        {
            // layout start

            int stride = SilentRadialEffectData.BYTES;
            int offset = 0;
            int location;

            location = 1;
            GL20.glEnableVertexAttribArray(location);
            // Divisor 1 makes each attribute in this block advance once per instance instead of
            // once per vertex, all reading the same 48-byte record.
            GL20.glVertexAttribPointer(location, 2, GL11.GL_FLOAT, false, stride, offset);
            GL33.glVertexAttribDivisor(location, 1);

            offset += 2 * Float.BYTES;
            location = 2;
            GL20.glEnableVertexAttribArray(location);
            GL20.glVertexAttribPointer(location, 1, GL11.GL_FLOAT, false, stride, offset);
            GL33.glVertexAttribDivisor(location, 1);

            offset += Float.BYTES;
            location = 3;
            GL20.glEnableVertexAttribArray(location);
            GL20.glVertexAttribPointer(location, 1, GL11.GL_FLOAT, false, stride, offset);
            GL33.glVertexAttribDivisor(location, 1);

            offset += Float.BYTES;
            location = 4;
            GL20.glEnableVertexAttribArray(location);
            // Offsets so far: centre at 0, radius at 8, speed at 12, and colour from 16 through
            // 31.
            GL20.glVertexAttribPointer(location, 4, GL11.GL_FLOAT, false, stride, offset);
            GL33.glVertexAttribDivisor(location, 1);

            offset += 4 * Float.BYTES;
            location = 5;
            GL20.glEnableVertexAttribArray(location);
            GL20.glVertexAttribPointer(location, 1, GL11.GL_FLOAT, false, stride, offset);
            GL33.glVertexAttribDivisor(location, 1);

            offset += Float.BYTES;
            location = 6;
            GL20.glEnableVertexAttribArray(location);
            GL20.glVertexAttribPointer(location, 1, GL11.GL_FLOAT, false, stride, offset);
            GL33.glVertexAttribDivisor(location, 1);

            offset += Float.BYTES;
            location = 7;
            GL20.glEnableVertexAttribArray(location);
            GL20.glVertexAttribPointer(location, 1, GL11.GL_FLOAT, false, stride, offset);
            GL33.glVertexAttribDivisor(location, 1);

            offset += Float.BYTES;
            location = 8;
            GL20.glEnableVertexAttribArray(location);
            GL20.glVertexAttribPointer(location, 1, GL11.GL_FLOAT, false, stride, offset);
            // Remaining offsets: span start at 32, sweep at 36, phase at 40 and age at 44, ending
            // at the 48-byte stride.
            GL33.glVertexAttribDivisor(location, 1);

            // layout end
        }

        GL30.glBindVertexArray(0);
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
    }

    public void render(Matrix4f viewport, float elapsed) {
        // Only an empty map skips the GL setup; lists that exist but are empty still enter the
        // loop and are skipped there.
        if (allEffects.isEmpty()) return;

        GL20.glUseProgram(program);
        matrixBuffer.clear();
        viewport.store(matrixBuffer);
        matrixBuffer.flip();
        GL20.glUniformMatrix4(uViewport, false, matrixBuffer);
        GL20.glUniform1i(uTexture, 0);
        GL13.glActiveTexture(GL13.GL_TEXTURE0);

        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

        GL30.glBindVertexArray(vao);
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, instanceVBO);

        // One timestamp is taken per frame, so every instance's age is measured against the same
        // time.
        float currTime = Global.getCombatEngine().getTotalElapsedTime(false);
        allEffects.forEach((id, effects) -> {
            // Expired effects are removed here in render, not in advance, so their timers keep
            // advancing until the next draw.
            effects.removeIf((data) -> data.expired || data.timer.isExpired());
            int currentCount = effects.size();
            if (currentCount == 0) return; // nothing to render

            // The buffer holds MAX_INSTANCES records, so a longer list is drawn in batches of
            // that size.
            for (int start = 0; start < currentCount; start += MAX_INSTANCES) {
                int batch = Math.min(MAX_INSTANCES, currentCount - start);
                instanceBuffer.clear();

                for (int i = start; i < start + batch; i++) {
                    effects.get(i).writeTo(instanceBuffer, currTime);
                }
                instanceBuffer.flip();
                // Overwrites the buffer from offset 0 with only this batch's records; every texture
                // reuses the same buffer for its own draw.
                GL15.glBufferSubData(GL15.GL_ARRAY_BUFFER, 0, instanceBuffer);
                GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
                // Draws six indices from the bound index buffer, once per instance.
                GL31.glDrawElementsInstanced(GL11.GL_TRIANGLES, 6, GL11.GL_UNSIGNED_INT, 0, batch);
            }
        });

        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
        GL30.glBindVertexArray(0);

        GL20.glUseProgram(0);
        // Blending is switched off rather than restored to its previous state.
        GL11.glDisable(GL11.GL_BLEND);
    }

    public void advance(float amount) {
        // Steps the timer of every stored effect, whatever its texture.
        allEffects.forEach((id, effects) -> effects.forEach((effect) -> effect.timer.advance(amount)));
    }

    public void add(int spriteId, SilentRadialEffectData e) {
        // Stamps the effect with combat time so writeTo can send its age.
        e.stamp = Global.getCombatEngine().getTotalElapsedTime(false);
        getEffects(spriteId).add(e);
    }

    public void clear(int spriteId) {
        getEffects(spriteId).clear();
    }

    public void clearAll() {
        // Empties each list but keeps its key in the map.
        allEffects.keySet().forEach(this::clear);
    }

    public List<SilentRadialEffectData> getEffects(int spriteId) {
        return allEffects.computeIfAbsent(spriteId, (k) -> new ArrayList<>());
    }
}
