/*
 * Builds a 128x128x64 single-byte texture of layered gradient noise, where x and y sample a noise
 * plane and the depth axis steps through a time coordinate. There are two ways to produce it.
 * generateNoiseTexture does everything in one call. Alternatively, ensureTextureAllocated creates
 * the handle and storage, then each streamNextSlice call computes and uploads one depth slice
 * until all are done. Both paths share one texture handle, the ready flag and the slice cursor, so
 * calls must run on the thread that owns the GL context. cleanup deletes the handle so a later
 * call starts over.
 */
package data.scripts.hullmods.field

import java.nio.ByteBuffer
import kotlin.math.floor

import org.lwjgl.BufferUtils
import org.lwjgl.opengl.GL11
import org.lwjgl.opengl.GL12
import org.lwjgl.opengl.GL12.GL_TEXTURE_3D

/*
 * Shared texture dimensions: each depth slice is 128x128 bytes, and there are 64 slices.
 */
// Dimensions of the 3D noise texture: size x size x time slices
const val NOISE_TEX_SIZE = 128
const val NOISE_TIME_SLICES = 64

/**
 * Generates a 3D noise texture
 * Uses Perlin-like noise layered with fractal Brownian motion
 */
object NoiseTextureGenerator {
    
    /**
     * Zero means no texture exists; every path checks this before creating or reusing one.
     */
    private var noiseTexture3D = 0
    /**
     * Set once all data steps are finished; while it is true, streamNextSlice returns immediately.
     */
    private var isGenerated = false

    // Streaming state
    private var streamingInitialized = false
    /**
     * Depth index of the next slice to upload, from 0 up to NOISE_TIME_SLICES.
     */
    private var nextSliceIndex = 0
    /**
     * Reused for every slice while streaming, and dropped when the last slice is sent.
     */
    private var sliceBuffer: ByteBuffer? = null
    
    /**
     * Generates the noise data and allocates a 128x128x64 3D texture
     * Returns the texture ID
     */
    fun generateNoiseTexture(): Int {
        // Repeat calls return the existing handle without recomputing, provided both checks hold.
        if (isGenerated && noiseTexture3D != 0) {
            return noiseTexture3D
        }
        
        // Runs the full noise pass over all 128*128*64 samples before the texture is filled.
        val data = generateNoiseData()
        
        // Create texture, or reuse the handle that allocation or streaming already made
        if (noiseTexture3D == 0) noiseTexture3D = GL11.glGenTextures()
        GL11.glBindTexture(GL_TEXTURE_3D, noiseTexture3D)
    // Allocate storage, then upload the noise one depth slice at a time
    GL12Bridge.glTexImage3D(NOISE_TEX_SIZE, NOISE_TEX_SIZE, NOISE_TIME_SLICES)
    for (z in 0 until NOISE_TIME_SLICES) {
        data.limit((z + 1) * NOISE_TEX_SIZE * NOISE_TEX_SIZE).position(z * NOISE_TEX_SIZE * NOISE_TEX_SIZE)
        GL12Bridge.glTexSubImage3D(z, NOISE_TEX_SIZE, NOISE_TEX_SIZE, data.slice())
    }

    // Linear filtering, repeat wrapping on all axes
    GL11.glTexParameteri(GL_TEXTURE_3D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR)
        GL11.glTexParameteri(GL_TEXTURE_3D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR)
        GL11.glTexParameteri(GL_TEXTURE_3D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_REPEAT)
        GL11.glTexParameteri(GL_TEXTURE_3D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_REPEAT)
        GL11.glTexParameteri(GL_TEXTURE_3D, GL12.GL_TEXTURE_WRAP_R, GL11.GL_REPEAT)
        
        GL11.glBindTexture(GL_TEXTURE_3D, 0)
        // Marks the texture ready, so isReady reports true and streaming is skipped.
        isGenerated = true
        return noiseTexture3D
    }

    /**
     * Ensures a 3D texture handle exists and is sized appropriately, without generating data yet.
     */
    fun ensureTextureAllocated(): Int {
        // Allocation happens only when the handle is missing; an existing handle is returned as is
        // and keeps its streaming progress.
        if (noiseTexture3D == 0) {
            noiseTexture3D = GL11.glGenTextures()
            GL11.glBindTexture(GL_TEXTURE_3D, noiseTexture3D)
            // Allocate storage for size x size x depth
            GL12Bridge.glTexImage3D(NOISE_TEX_SIZE, NOISE_TEX_SIZE, NOISE_TIME_SLICES)
            GL11.glTexParameteri(GL_TEXTURE_3D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR)
            GL11.glTexParameteri(GL_TEXTURE_3D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR)
            GL11.glTexParameteri(GL_TEXTURE_3D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_REPEAT)
            GL11.glTexParameteri(GL_TEXTURE_3D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_REPEAT)
            GL11.glTexParameteri(GL_TEXTURE_3D, GL12.GL_TEXTURE_WRAP_R, GL11.GL_REPEAT)
            GL11.glBindTexture(GL_TEXTURE_3D, 0)
            // Fresh storage holds no data yet, so streaming must restart from slice 0.
            isGenerated = false
            streamingInitialized = false
            nextSliceIndex = 0
        }
        return noiseTexture3D
    }

    /**
     * Streams the next slice (z) of the 3D texture. Returns true when complete.
     * Call repeatedly on the main thread to avoid frame hitches.
     */
    fun streamNextSlice(): Boolean {
        if (isGenerated) return true
        // Lets streaming start without a prior ensureTextureAllocated call.
        if (noiseTexture3D == 0) ensureTextureAllocated()

        // The first call of a streaming run allocates 128*128 = 16384 bytes, exactly one xy slice.
        if (!streamingInitialized) {
            // Allocate a reusable slice buffer (xy plane: size x size)
            sliceBuffer = BufferUtils.createByteBuffer(NOISE_TEX_SIZE * NOISE_TEX_SIZE)
            streamingInitialized = true
            nextSliceIndex = 0
        }

        val z = nextSliceIndex
        // Guards against a cursor already past the end; normally the check after the upload ends
        // streaming first.
        if (z >= NOISE_TIME_SLICES) {
            isGenerated = true
            sliceBuffer = null
            return true
        }

    val buf = sliceBuffer
    // clear resets the position to 0 so fillSlice writes from the start; flip then sets the limit
    // to the 16384 written bytes for the upload.
    buf!!.clear()
        fillSlice(z, buf)
        buf.flip()

        // Upload this depth slice
        GL11.glBindTexture(GL_TEXTURE_3D, noiseTexture3D)
    // Upload just this depth slice using OpenGL 1.2 entry point
    GL12Bridge.glTexSubImage3D(z, NOISE_TEX_SIZE, NOISE_TEX_SIZE, buf)
        GL11.glBindTexture(GL_TEXTURE_3D, 0)

        // After slice 63 the cursor reaches 64, so the 64th call returns true and later calls
        // return at the top.
        nextSliceIndex++
        if (nextSliceIndex >= NOISE_TIME_SLICES) {
            isGenerated = true
            sliceBuffer = null
            return true
        }
        return false
    }

    /** Returns true if texture has finished streaming and is ready to bind. */
    fun isReady() = isGenerated && noiseTexture3D != 0
    
    /**
     * Generates 3D noise data using multi-octave noise
     */
    private fun generateNoiseData(): ByteBuffer {
        // 128*128*64 = 1,048,576 bytes, one per sample.
        val size = NOISE_TEX_SIZE * NOISE_TEX_SIZE * NOISE_TIME_SLICES
        val buffer = BufferUtils.createByteBuffer(size)
        
        // Generate noise over x, y and time slices
        for (z in 0 until NOISE_TIME_SLICES) {
            // timePhase runs 0, 1/64, ... 63/64; scaled by 4 below, depth covers noise z from 0 to
            // 3.9375.
            val timePhase = z.toFloat() / NOISE_TIME_SLICES
            
            for (y in 0 until NOISE_TEX_SIZE) {
                for (x in 0 until NOISE_TEX_SIZE) {
                    // Create animated noise
                    val nx = x.toFloat() / NOISE_TEX_SIZE
                    val ny = y.toFloat() / NOISE_TEX_SIZE
                    // Multiplying by 8 spreads the 128 texels over 8 noise lattice cells per axis,
                    // 16 texels per cell.
                    val noiseVal = fbm(nx * 8f, ny * 8f, timePhase * 4f)
                    
                    // Normalize to 0-255 range and write byte
                    val byteVal = ((noiseVal * 0.5f + 0.5f) * 255f).toInt().coerceIn(0, 255)
                    // x varies fastest, then y, then z, giving row-by-row, slice-by-slice order.
                    buffer.put(byteVal.toByte())
                }
            }
        }
        
        // Leaves the position at 0 and the limit at the byte count, so the buffer reads from the
        // start.
        buffer.flip()
        return buffer
    }

    /** Fill a single depth slice (xy) into the provided buffer */
    private fun fillSlice(z: Int, out: ByteBuffer) {
        val timePhase = z.toFloat() / NOISE_TIME_SLICES
        for (y in 0 until NOISE_TEX_SIZE) {
            for (x in 0 until NOISE_TEX_SIZE) {
                val nx = x.toFloat() / NOISE_TEX_SIZE
                val ny = y.toFloat() / NOISE_TEX_SIZE
                val noiseVal = fbm(nx * 8f, ny * 8f, timePhase * 4f)
                // Maps roughly -1..1 to 0..255: 0 gives 127 and -1 gives 0; coerceIn clamps any
                // overshoot from the summed octaves.
                val byteVal = ((noiseVal * 0.5f + 0.5f) * 255f).toInt().coerceIn(0, 255)
                out.put(byteVal.toByte())
            }
        }
    }
    
    /**
     * Fractal Brownian Motion - layered noise
     */
    private fun fbm(x: Float, y: Float, z: Float): Float {
        var value = 0f
        var amplitude = 0.5f
        var frequency = 1f
        var px = x
        var py = y
        var pz = z
        
        // Six octaves: frequency goes 1, 2.03, 4.12, ... and amplitude goes 0.5, 0.26, 0.135, ...;
        // the amplitudes sum to about 1.02.
        for (i in 0 until 6) {
            value += amplitude * noise3D(px * frequency, py * frequency, pz * frequency)
            frequency *= 2.03f
            amplitude *= 0.52f
        }
        return value
    }
    
    /**
     * 3D Perlin-style noise
     */
    private fun noise3D(x: Float, y: Float, z: Float): Float {
        // Masking to 0..255 makes lattice indices repeat every 256 cells; negative floors also
        // land in that range.
        val xi = floor(x).toInt() and 255
        val yi = floor(y).toInt() and 255
        val zi = floor(z).toInt() and 255
        
        // Fractional position 0..1 inside the cell, used both for the blend weights and for the
        // gradient offsets.
        val xf = x - floor(x)
        val yf = y - floor(y)
        val zf = z - floor(z)
        
        val u = fade(xf)
        val v = fade(yf)
        val w = fade(zf)
        
        // Hash coordinates
        val aaa = hash3D(xi, yi, zi)
        val aba = hash3D(xi, yi + 1, zi)
        val aab = hash3D(xi, yi, zi + 1)
        val abb = hash3D(xi, yi + 1, zi + 1)
        val baa = hash3D(xi + 1, yi, zi)
        val bba = hash3D(xi + 1, yi + 1, zi)
        val bab = hash3D(xi + 1, yi, zi + 1)
        val bbb = hash3D(xi + 1, yi + 1, zi + 1)
        
        // Trilinear interpolation
        val x1 = lerp(grad3D(aaa, xf, yf, zf), grad3D(baa, xf - 1, yf, zf), u)
        val x2 = lerp(grad3D(aba, xf, yf - 1, zf), grad3D(bba, xf - 1, yf - 1, zf), u)
        val y1 = lerp(x1, x2, v)
        
        val x3 = lerp(grad3D(aab, xf, yf, zf - 1), grad3D(bab, xf - 1, yf, zf - 1), u)
        val x4 = lerp(grad3D(abb, xf, yf - 1, zf - 1), grad3D(bbb, xf - 1, yf - 1, zf - 1), u)
        val y2 = lerp(x3, x4, v)
        
        return lerp(y1, y2, w)
    }
    
    private fun hash3D(x: Int, y: Int, z: Int): Int {
        // Packs the three indices into one integer and scrambles it; Int multiplication wraps on
        // overflow, and the final mask clears the sign bit so the result is never negative.
        var h = x + y * 57 + z * 997
        h = (h shl 13) xor h
        return (h * (h * h * 15731 + 789221) + 1376312589) and Integer.MAX_VALUE
    }
    
    private fun grad3D(hash: Int, x: Float, y: Float, z: Float): Float {
        // The low four bits pick a gradient from ±1 combinations of two axes; for example, h = 5
        // gives -x + z.
        val h = hash and 15
        val u = if (h < 8) x else y
        val v = if (h < 4) y else if (h == 12 || h == 14) x else z
        return (if ((h and 1) == 0) u else -u) + (if ((h and 2) == 0) v else -v)
    }
    
    private fun fade(t: Float): Float {
        // The quintic 6t^5 - 15t^4 + 10t^3 has zero first and second derivatives at 0 and 1, which
        // hides cell seams; fade(0.5) = 0.5.
        return t * t * t * (t * (t * 6 - 15) + 10)
    }
    
    private fun lerp(a: Float, b: Float, t: Float): Float {
        return a + t * (b - a)
    }
    
    fun cleanup() {
        // Clearing the handle and the flag makes the next generate or allocate call create a new
        // texture.
        if (noiseTexture3D != 0) {
            GL11.glDeleteTextures(noiseTexture3D)
            noiseTexture3D = 0
            isGenerated = false
        }
    }
}
