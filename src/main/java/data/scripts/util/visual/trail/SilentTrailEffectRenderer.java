/*
 * Draws trail emitters with one shader, one vertex array and one buffer. init builds the GL
 * objects once and advance ticks every emitter. render drops expired emitters, then for each
 * remaining one refills the buffer from its points, sets the style uniform and draws a quad strip.
 * The vertex layout set up in init must match what putAllDatasInto writes.
 */
package data.scripts.util.visual.trail;

import data.scripts.kernel.shader.SilentShaderCore;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.BufferUtils;
import org.lwjgl.util.vector.Matrix4f;

import static org.lwjgl.opengl.GL11.*;
import static org.lwjgl.opengl.GL13.*;
import static org.lwjgl.opengl.GL15.*;
import static org.lwjgl.opengl.GL20.*;
import static org.lwjgl.opengl.GL30.*;

final class SilentTrailEffectRenderer {
    private static final int MAX_SEG_CNT = 1024;

    private final List<SilentTrailEffectEmitter> emitters = new ArrayList<>();
    private final FloatBuffer matrixBuffer = BufferUtils.createFloatBuffer(4 * 4);

    private final FloatBuffer vboBuffer =
        BufferUtils.createFloatBuffer(65536);

    boolean inited;

    // OpenGL resource ids
    private static int vbo;
    /**
     * GL ids are static and shared by every instance once init has run.
     */
    private static int vao;
    private static int shader = -1;

    private static int vpLoc;
    private static int styleLoc;

    public void advance(final float amount) {
        emitters.forEach(emitter -> emitter.advance(amount));
    }

    /**
     * 根据vp矩阵渲染所有轨迹
     */
    public void render(final Matrix4f viewport) {

        // Nothing is bound or drawn while no emitter is registered.
        if (emitters.isEmpty()) return;

        glUseProgram(shader);

        // vp
        matrixBuffer.clear();
        // store writes the matrix into the buffer and flip makes it readable for the upload.
        viewport.store(matrixBuffer);
        matrixBuffer.flip();
        glUniformMatrix4(vpLoc, false, matrixBuffer);

        // Setup rendering settings
        glActiveTexture(GL_TEXTURE0);
        glEnable(GL_BLEND);
        glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);


        glBindVertexArray(vao);
        glBindBuffer(GL_ARRAY_BUFFER, vbo);

        // Expired emitters are removed here rather than in advance, so an emitter leaves the list
        // only on a frame that renders.
        emitters.removeIf(emitter -> {
            return emitter.isExpired();
        });

        emitters.forEach(emitter -> {
            vboBuffer.clear();
            // The buffer is cleared and flipped for every emitter because all of them share it and
            // upload from offset 0.
            final var cnt = emitter.putAllDatasInto(vboBuffer);
            vboBuffer.flip();
            // Emitters with no points skip both the uniform and the draw.
            if (cnt == 0) return;

            final var style = emitter.style;
            glUniform4f(styleLoc, style.fringeWidth, style.gradientIntensity,
                style.fringeBluring, style.coreMinAlpha);

            glBufferSubData(GL_ARRAY_BUFFER, 0, vboBuffer);

            // Each pair of vertices is the two sides of one point, so the strip joins point n and
            // point n+1 into a quad; 5 points give 10 vertices and 4 quads.
            glDrawArrays(GL_QUAD_STRIP, 0, cnt);
        });

        // Cleanup rendering settings
        glBindBuffer(GL_ARRAY_BUFFER, 0);
        glBindVertexArray(0);
        glUseProgram(0);

        glDisable(GL_BLEND);
    }

    void init() {
        // Takes the program from SilentShaderCore, so that program must exist before init runs.
        shader = SilentShaderCore.trailProgram;

        vpLoc = glGetUniformLocation(shader, "uVpMat");
        styleLoc = glGetUniformLocation(shader, "uStyle");

        //buffer
        vao = glGenVertexArrays();
        vbo = glGenBuffers();

        // The attribute pointers below are recorded in the bound vertex array, so render only has
        // to rebind vao.
        glBindVertexArray(vao);
        glBindBuffer(GL_ARRAY_BUFFER, vbo);
        // Two vertices per point, each of 8 floats (32 bytes), as laid out below.
        glBufferData(GL_ARRAY_BUFFER, MAX_SEG_CNT * 2 * 32, GL_DYNAMIC_DRAW);

        // Setup attributes
        int stride = 2 /* uv, vec2 */ + 2 /* vertex, vec2 */ + 4 /* color, vec4 */;
        // A stride of 8 floats becomes 32 bytes, with uv at byte 0, position at byte 8 and color
        // at byte 16.
        stride <<= 2;

        int offset = 0;

        glEnableVertexAttribArray(0); //uv
        glVertexAttribPointer(0, 2, GL_FLOAT, false, stride, offset);
        offset += 8;

        glEnableVertexAttribArray(1); //vertex
        glVertexAttribPointer(1, 2, GL_FLOAT, false, stride, offset);
        offset += 8;

        glEnableVertexAttribArray(2); //color
        glVertexAttribPointer(2, 4, GL_FLOAT, false, stride, offset);

        glBindVertexArray(0);
        glBindBuffer(GL_ARRAY_BUFFER, 0);
    }

    public void add(SilentTrailEffectEmitter emitter) {
        emitters.add(emitter);
    }

    /**
     * Emitters stay registered and only their points are cleared.
     */
    public void clearAll() {
        emitters.forEach(emitter -> emitter.clear());
    }
}
