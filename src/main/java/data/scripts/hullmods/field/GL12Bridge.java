/*
 * Issues two 3D-texture calls: allocating an R8 texture and uploading one depth slice of
 * single-byte red texels. If the class com.genir.renderer.bridge.context.ContextManager resolves,
 * each call updates that renderer's per-thread trackers and is queued as a command record that
 * runs later. Otherwise it goes straight to LWJGL GL12. Detection runs once, on the first call to
 * either method, and is cached in the static flags.
 */
package data.scripts.hullmods.field;

import com.genir.renderer.bridge.context.Context;
import com.genir.renderer.bridge.context.ContextManager;
import com.genir.renderer.bridge.interfaces.GLCommand;
import com.genir.renderer.bridge.pool.BufferPool;

import java.lang.invoke.MethodHandles;
import java.nio.ByteBuffer;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL30;

final class GL12Bridge {
    static boolean frEnabled;
    static boolean once;

    private GL12Bridge() {
    }

    /**
     * Resolves the name through this class's lookup context; any exception, such as
     * ClassNotFoundException, yields false.
     */
    public static boolean isClassLoaded(String className) {
        try {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            lookup.findClass(className);
            return true;
        } catch (Exception exc) {
            return false;
        }
    }

    public static void glTexImage3D(int width, int height, int depth) {
        // Either public method may run first, so both carry the same one-time detection.
        if (!once) {
            frEnabled = isClassLoaded("com.genir.renderer.bridge.context.ContextManager");
            once = true;
        }

        if (frEnabled) {
            Context context = ContextManager.getThreadContext();

            // The texture currently bound to GL_TEXTURE_3D is the one recorded as modified, so the
            // caller must bind it before calling.
            int texture = context.attribTracker.getBoundTexture(GL12.GL_TEXTURE_3D);
            context.textureTracker.updateTextureData(texture, 0, GL30.GL_R8, width, height);
            context.textureManager.textureModified(texture);
            context.exec.execute(new glTexImage3D(width, height, depth));
        }
        else {
            // A null pixel buffer makes OpenGL allocate storage for width × height × depth texels
            // without uploading any data.
            GL12.glTexImage3D(
                    GL12.GL_TEXTURE_3D, 0, GL30.GL_R8,
                    width, height, depth,
                    0, GL11.GL_RED, GL11.GL_UNSIGNED_BYTE, (ByteBuffer) null
            );
        }
    }

    public static void glTexSubImage3D(int zOffset, int width, int height, ByteBuffer pixels) {
        if (!once) {
            frEnabled = isClassLoaded("com.genir.renderer.bridge.context.ContextManager");
            once = true;
        }

        if (frEnabled) {
            Context context = ContextManager.getThreadContext();

            // The queued command carries a pooled snapshot rather than the caller's buffer.
            BufferPool.ByteBufferSnapshot snapshot = BufferPool.bufferPool.snapshot(pixels);
            context.exec.execute(new glTexSubImage3D(zOffset, width, height, snapshot));
        }
        else {
            // Writes a single slice of depth 1 at zOffset, starting at x and y offset 0.
            GL12.glTexSubImage3D(
                    GL12.GL_TEXTURE_3D, 0,
                    0, 0, zOffset,
                    width, height, 1,
                    GL11.GL_RED, GL11.GL_UNSIGNED_BYTE, pixels
            );
        }
    }

    private record glTexImage3D(int width, int height, int depth) implements GLCommand {

        public void run(Context context, float[] args, int argsOffset) {
            GL12.glTexImage3D(
                    GL12.GL_TEXTURE_3D, 0, GL30.GL_R8,
                    width, height, depth,
                    0, GL11.GL_RED, GL11.GL_UNSIGNED_BYTE, (ByteBuffer) null
            );
        }
    }

    private record glTexSubImage3D(int zOffset, int width, int height,
                                   BufferPool.ByteBufferSnapshot pixels) implements GLCommand {

        public void run(Context context, float[] args, int argsOffset) {
            GL12.glTexSubImage3D(
                    GL12.GL_TEXTURE_3D, 0,
                    0, 0, zOffset,
                    width, height, 1,
                    GL11.GL_RED, GL11.GL_UNSIGNED_BYTE, pixels.buffer
            );
            // The snapshot goes back to the pool only after the upload has used it.
            pixels.release();
        }
    }
}
