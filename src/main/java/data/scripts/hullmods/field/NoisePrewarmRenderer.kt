/*
 * Render-layer plugin whose only job is to build the noise texture over several frames instead of
 * one. Each render call makes sure the texture is allocated, then streams up to slicesPerFrame
 * slices. Once NoiseTextureGenerator reports the last slice, the plugin marks itself expired so
 * the engine drops it.
 */
package data.scripts.hullmods.field

import com.fs.starfarer.api.combat.CombatEngineLayers
import com.fs.starfarer.api.combat.CombatEntityAPI
import com.fs.starfarer.api.combat.CombatLayeredRenderingPlugin
import com.fs.starfarer.api.combat.ViewportAPI
import java.util.EnumSet

class NoisePrewarmRenderer(
    private val slicesPerFrame: Int = 16
) : CombatLayeredRenderingPlugin {
    private var finished = false

    override fun init(entity: CombatEntityAPI?) {}
    override fun getActiveLayers(): EnumSet<CombatEngineLayers> =
        EnumSet.of(CombatEngineLayers.BELOW_SHIPS_LAYER)
    override fun getRenderRadius(): Float = 1f
    override fun isExpired(): Boolean = finished
    override fun advance(amount: Float) {}
    override fun render(layer: CombatEngineLayers?, viewport: ViewportAPI?) {
        if (finished) return
        NoiseTextureGenerator.ensureTextureAllocated()
        var done = false
        // The loop stops as soon as a slice call reports completion, so no further slices are
        // streamed in that frame.
        for (i in 0 until slicesPerFrame) {
            if (NoiseTextureGenerator.streamNextSlice()) {
                done = true
                break
            }
        }
        if (done) finished = true
    }

    override fun cleanup() {}
}
