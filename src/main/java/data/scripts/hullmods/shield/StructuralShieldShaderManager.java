/*
 * Lazily builds the GL shader program for the structural shield and a shared 3D noise texture. The
 * first call to getShaderProgram runs initShader. It loads both shader sources through the game
 * settings, compiles them with compileShader and links them, and only after a successful link does
 * it call initNoiseTexture. The static flags allow a single attempt: after any failure the program
 * stays 0 and isShaderAvailable reports false from then on. Every call here issues GL commands, so
 * the first call must happen where the GL context is current.
 */
package data.scripts.hullmods.shield;

import com.fs.starfarer.api.Global;

import java.nio.ByteBuffer;
import java.util.Random;

import org.apache.log4j.Logger;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL20;

public class StructuralShieldShaderManager {

    private static final Logger LOG = Global.getLogger(StructuralShieldShaderManager.class);
    /**
     * Linked program name. It stays 0 when nothing has been built or the build failed, and
     * getShaderProgram returns it either way.
     */
    private static int shaderProgram = 0;
    /**
     * shaderInitialized is set before any work is tried and shaderFailed on any failure; either
     * one stops getShaderProgram from calling initShader again.
     */
    private static boolean shaderInitialized = false;
    private static boolean shaderFailed = false;
    /**
     * Name of the 3D noise texture, either generated here or taken from the combat engine's custom
     * data.
     */
    private static int noiseTextureId = 0;

    public static int getShaderProgram() {
        if (!shaderInitialized && !shaderFailed) {
            initShader();
        }
        return shaderProgram;
    }

    public static boolean isShaderAvailable() {
        return getShaderProgram() != 0;
    }

    private static void initShader() {
        // Set first so that an exception part-way through still counts as the one attempt and
        // initShader is never re-entered.
        shaderInitialized = true;
        try {
            String vertSource = Global.getSettings().loadText("data/shaders/structural_shield.vert");
            String fragSource = Global.getSettings().loadText("data/shaders/structural_shield.frag");

            int vert = compileShader(GL20.GL_VERTEX_SHADER, vertSource);
            int frag = compileShader(GL20.GL_FRAGMENT_SHADER, fragSource);

            // compileShader returns 0 for a failed stage, and GL never hands out 0 as a shader
            // name, so either zero means that stage did not compile.
            if (vert == 0 || frag == 0) {
                LOG.error("Shield Shader compile failed! vert=" + vert + ", frag=" + frag);
                shaderFailed = true;
                return;
            }

            shaderProgram = GL20.glCreateProgram();
            LOG.info("Shield Shader Program Created: " + shaderProgram);
            GL20.glAttachShader(shaderProgram, vert);
            GL20.glAttachShader(shaderProgram, frag);
            GL20.glLinkProgram(shaderProgram);

            // A link status of 0 means linking failed; shaderProgram is reset to 0 so
            // isShaderAvailable turns false.
            if (GL20.glGetProgrami(shaderProgram, GL20.GL_LINK_STATUS) == 0) {
                LOG.error("Shader link error: " + GL20.glGetProgramInfoLog(shaderProgram, 1024));
                shaderProgram = 0;
                shaderFailed = true;
                return;
            }

            LOG.info("StructuralShield Shader initialized successfully. Program ID: " + shaderProgram);
            // The noise texture is only built once a working program exists; a compile or link
            // failure leaves noiseTextureId at 0.
            initNoiseTexture();
        } catch (Exception e) {
            LOG.error("Failed to init shader", e);
            shaderFailed = true;
        }
    }

    private static int compileShader(int type, String source) {
        int shader = GL20.glCreateShader(type);
        GL20.glShaderSource(shader, source);
        GL20.glCompileShader(shader);
        // On a failed compile the info log, capped at 1024 characters, is logged and 0 is returned
        // as the failure marker.
        if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == 0) {
            LOG.error("Shader compile error: " + GL20.glGetShaderInfoLog(shader, 1024));
            return 0;
        }
        return shader;
    }

    private static void initNoiseTexture() {
        // Reuse the texture already stored in the combat engine's custom data, if any
        Object existing = Global.getCombatEngine().getCustomData().get("noise_texture_3d");
        // The id is stored under this same key at the end of the method, so later calls during the
        // same combat reuse it instead of filling another 8 MiB texture.
        if (existing instanceof Integer) {
            noiseTextureId = (Integer) existing;
            return;
        }

        LOG.info("Generating high-resolution 3D noise texture (128x128x128)...");
        int size = 128; // 128x128x128 for finer detail
        // Four bytes per voxel (RGBA): 128 × 128 × 128 × 4 = 8,388,608 bytes in a direct buffer,
        // as the LWJGL upload needs.
        ByteBuffer buffer = BufferUtils.createByteBuffer(size * size * size * 4);
        
        // Sine-based noise generation
        for (int z = 0; z < size; z++) {
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // x varies fastest, then y, then z, which is the order glTexImage3D reads
                    // texels in.
                    float val = generateSmoothNoise(x, y, z, size, new Random());
                    
                    // Map noise to [0, 255], clamped
                    byte b = (byte) Math.max(0, Math.min(255, ((val * 0.5f + 0.5f) * 255)));
                    
                    // The same value goes into R, G and B with opaque alpha. Mapping example: val
                    // 1 gives 255, val 0 gives 127, and the largest possible sum, 1.75, gives
                    // about 350 before it is clamped to 255.
                    buffer.put(b); // R
                    buffer.put(b); // G
                    buffer.put(b); // B
                    buffer.put((byte)255); // A
                }
            }
        }
        // flip sets the limit to the bytes written and the position back to 0; LWJGL uploads from
        // position to limit, so without it the upload would see no data.
        buffer.flip();

        noiseTextureId = GL11.glGenTextures();
        GL11.glBindTexture(GL12.GL_TEXTURE_3D, noiseTextureId);
        GL11.glTexParameteri(GL12.GL_TEXTURE_3D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL12.GL_TEXTURE_3D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        // REPEAT on all three axes wraps coordinates outside [0,1]; every sine below completes
        // whole cycles per axis, so the wrapped texture has no seam.
        GL11.glTexParameteri(GL12.GL_TEXTURE_3D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_REPEAT);
        GL11.glTexParameteri(GL12.GL_TEXTURE_3D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_REPEAT);
        GL11.glTexParameteri(GL12.GL_TEXTURE_3D, GL12.GL_TEXTURE_WRAP_R, GL11.GL_REPEAT);
        
        // Level 0, RGBA8 storage, no border; format and type match the four unsigned bytes per
        // voxel written above.
        GL12.glTexImage3D(GL12.GL_TEXTURE_3D, 0, GL11.GL_RGBA8, size, size, size, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buffer);
        LOG.info("Noise Texture 3D generated successfully. ID: " + noiseTextureId);
        
        // Stored as an autoboxed Integer, so the instanceof check at the top finds it.
        Global.getCombatEngine().getCustomData().put("noise_texture_3d", noiseTextureId);
    }

    // Helper to generate somewhat smooth noise
    private static float generateSmoothNoise(int x, int y, int z, int size, Random rand) {
        // Base frequency
        float fx = (float)x / size;
        // Dividing by size normalises coordinates to [0,1), so each octave runs a whole number of
        // periods across the texture.
        float fy = (float)y / size;
        float fz = (float)z / size;
        
        float noise = 0f;
        float amp = 1f;
        float pi2 = 6.2831855f;
        
        // Sum a few octaves of sine waves for pseudo-3D noise
        
        // Octave 1
        noise += amp * (float)Math.sin(fx * 2 * pi2 + fy * 3 * pi2 + fz * 2 * pi2);
        // The amplitude halves per octave (1, 0.5, 0.25), so the sum stays within [-1.75, 1.75].
        amp *= 0.5f;
        
        // Octave 2
        noise += amp * (float)Math.sin(fx * 4 * pi2 + fy * 5 * pi2 + fz * 4 * pi2);
        amp *= 0.5f;
        
        // Octave 3
        noise += amp * (float)Math.sin(fx * 8 * pi2 + fy * 7 * pi2 + fz * 9 * pi2);
        
        // The result depends only on the coordinates and size, so the same texture is produced
        // every time.
        return noise;
    }
}
