/*
 * Draws the visual shell of an absorption field around one ship in combat, growing and shrinking
 * its radius as a FieldStateProvider reports the field on or off. advance is the only place state
 * changes: it moves currentRange toward maxRange or zero, eases the edge-dissipation and flow
 * values toward their targets, runs the fader and a short ripple once the field fully closes, and
 * pushes sizes and brightness into the BoxUtil entities when that mode is on. render reads that
 * state and draws only in fallback mode, using immediate-mode OpenGL plus two shader programs
 * compiled in the constructor. The constructor picks the mode once: either the BoxUtil entities
 * are registered with CombatRenderingManager, or the noise texture and shaders are prepared, never
 * both.
 */
package data.scripts.hullmods.field

import com.fs.starfarer.api.Global
import com.fs.starfarer.api.combat.CombatEngineAPI
import com.fs.starfarer.api.combat.CombatEngineLayers
import com.fs.starfarer.api.combat.CombatEntityAPI
import com.fs.starfarer.api.combat.CombatLayeredRenderingPlugin
import com.fs.starfarer.api.combat.ShipAPI
import com.fs.starfarer.api.combat.ViewportAPI
import com.fs.starfarer.api.util.FaderUtil
import org.boxutil.manager.CombatRenderingManager
import org.boxutil.units.standard.entity.DistortionEntity
import org.boxutil.units.standard.entity.FlareEntity
import org.lwjgl.opengl.GL11
import org.lwjgl.opengl.GL12
import org.lwjgl.opengl.GL13
import org.lwjgl.opengl.GL20
import org.lwjgl.util.vector.Matrix4f
import org.lwjgl.util.vector.Vector2f
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.util.EnumSet

/*
 * Holds file-private constants for circle segments, RGB tint, and ripple duration and speed.
 */
private const val CIRCLE_SEGMENTS = 64
private const val TINT_R = 0.9f
private const val TINT_G = 0.9f
private const val TINT_B = 1f
private const val RIPPLE_DURATION = 0.8f
private const val RIPPLE_SPEED = 1250f

/**
 * 吸收力场视觉效果渲染器
 *
 * 提供以下效果：
 * - 背景噪声扭曲
 * - 边缘闪光特效
 */
class AbsorptionFieldRenderer(
    private val ship: ShipAPI,
    private val stateProvider: FieldStateProvider,
    private val maxRange: Float = 3000f,
    private val showWarningMarkers: Boolean = false,
    private val useBoxUtilEffects: Boolean = true
) : CombatLayeredRenderingPlugin {

    /**
     * Radius in world units, kept within 0..maxRange by advance; when it is 0 and fadeOutTimer is
     * also exhausted, isExpired reports true.
     */
    private var currentRange = 0f
    /**
     * Reset to 2 s on every active frame and drained only after the field has been inactive for
     * more than 0.5 s, so expiry comes about 2.5 s after switching off, provided the range has
     * also reached 0.
     */
    private var fadeOutTimer = 0f
    /**
     * Seconds since the provider last reported the field active; held at zero while it is active.
     */
    private var lastActiveTime = 0f
    /**
     * Local clock that drives the border pulse and replaces engine time in the shader uniforms
     * when that is unavailable.
     */
    private var elapsed = 0f
    /**
     * Non-null only in BoxUtil mode once the constructor succeeds; cleanup sets them back to null.
     */
    private var distortion: DistortionEntity? = null
    private var edgeFlare: FlareEntity? = null // 内荧光圈：提供均匀亮度
    private var boxEntitiesInitialized = false
    private var tintFlare: FlareEntity? = null // 材质叠乘效果：半透明白色圆盘
    /**
     * A GL program id of 0 means there is no program; render and getActiveLayers check the paired
     * Boolean rather than the id.
     */
    private var shaderProgram = 0
    private var shaderLoaded = false
    private var rippleShaderProgram = 0 // 水波纹效果
    private var rippleShaderLoaded = false

    // 边缘消散效果
    private var edgeDissipationAmount = 0.5f // 当前边缘消散量
    /**
     * The targets are recomputed every advance, and the current values chase them at a capped rate
     * so the shader uniforms never jump.
     */
    private var targetEdgeDissipation = 0.5f // 目标边缘消散量

    // 流动方向（正值=向外，负值=向内）
    private var flowDirectionValue = -1.0f // 当前流动方向
    private var targetFlowDirection = -1.0f // 目标流动方向

    // 水波纹波效果
    private var rippleActive = false // 是否激活波纹效果
    private var rippleTimer = 0f // 波纹计时器
    /**
     * Grows by 1250 world units per second while the ripple runs, so it ends near 1000.
     */
    private var rippleRadius = 0f // 当前波纹扩展半径
    /**
     * Allocated only in fallback mode; 0 means there is no texture, and both shader passes then
     * skip binding the sampler.
     */
    private var noiseTexture3D = 0 // 3D噪声纹理ID
    /**
     * Its brightness scales every alpha and power value below; advance switches it between fading
     * in and fading out.
     */
    private val fader = FaderUtil(1f, 2f, 1.5f)

    init {
        fader.fadeIn()

        // 初始化 BoxUtil 实体（仅当启用 BoxUtil 效果时）
        if (useBoxUtilEffects) {
            // If any BoxUtil call throws, boxEntitiesInitialized stays false and advance stops
            // touching the entities; the fallback texture and shaders are not prepared on this
            // path.
            try {
                val d = DistortionEntity()
                // 使用多层环实现更柔和的过渡
                d.setSizeIn(1f, 1f)
                // These starting sizes equal the floors that advance applies, so a zero range
                // collapses the rings back to these values.
                d.setSizeFull(1.2f, 1.2f)
                d.setSizeOut(1.4f, 1.4f)
                // 功率分层：中圈强，内外圈弱，营造干涉扭曲感
                d.setPowerIn(0.18f)
                // The middle ring carries the most power; advance multiplies all three values by
                // fader brightness every frame.
                d.setPowerFull(0.42f)
                d.setPowerOut(0.18f)
                // 形态参数：使用默认环形，保证边缘过渡平滑
                d.setRingHardness(0.75f) // 环边缘一般
                d.setInnerHardness(0.45f) // 内圈稍硬一点，但不刺眼
                // 可选：统一弧区间，避免局部缺口
                d.setFadeInFactor(1f)
                d.setFadeOutFactor(1f)
                d.setDefaultArcEnds()
                d.setLocation(ship.location.x, ship.location.y)
                distortion = d
                CombatRenderingManager.addEntity(0.toByte(), d)

                // 边缘闪光：使用光晕纹理，提供可见亮度
                val f = FlareEntity()
                f.setSmoothDisc()
                f.setSize(2f, 2f)
                f.setFringeColor(1f, 0.6f, 1f, 1f)
                f.setCoreColor(0.4f, 0.2f, 0.6f, 0.05f)
                f.setGlowPower(0.65f)
                f.setNoisePower(0.12f)
                f.setFlick(false)
                f.setFlickWhenPaused(false)
                // advance sets this to 0.55 times fader brightness each frame, so the flare
                // follows the fade.
                f.setGlobalAlpha(0f) // 初始为0，更新时根据渐变动态调整
                f.setLocation(ship.location.x, ship.location.y)
                f.setLayer(CombatEngineLayers.ABOVE_SHIPS_AND_MISSILES_LAYER)
                edgeFlare = f
                CombatRenderingManager.addEntity(4.toByte(), f)

                // 创建叠乘调色效果：使用 DEST_COLOR - ZERO 混合（乘法）+ 灰白颜色
                val tf = FlareEntity()
                tf.setSmoothDisc()
                tf.setSize(2f, 2f)
                // 灰白色，通过 DEST_COLOR - ZERO 混合实现暗化效果
                tf.setFringeColor(TINT_R, TINT_G, TINT_B, 1.0f)
                tf.setCoreColor(TINT_R, TINT_G, TINT_B, 1.0f)
                tf.setGlowPower(0f)
                tf.setNoisePower(0f)
                tf.setFlick(false)
                tf.setFlickWhenPaused(false)
                // advance never changes this alpha; only the disc's size and location follow the
                // field.
                tf.setGlobalAlpha(1.0f) // 全不透明用于强烈叠乘
                tf.setLocation(ship.location.x, ship.location.y)
                tf.setLayer(CombatEngineLayers.ABOVE_SHIPS_AND_MISSILES_LAYER)
                // 设置 DEST_COLOR - ZERO 混合函数（GL_DST_COLOR, GL_ZERO）
                tf.setBlendFunc(GL11.GL_DST_COLOR, GL11.GL_ZERO)
                tintFlare = tf
                CombatRenderingManager.addEntity(4.toByte(), tf)

                // Set only after all three entities are registered; advance checks it before
                // touching them.
                boxEntitiesInitialized = true
            } catch (ex: Exception) {
                boxEntitiesInitialized = false
            }
        }
        // 获取噪声纹理ID（仅当不启用 BoxUtil 效果时）
        if (!useBoxUtilEffects) {
            try {
                // A failure leaves the id at 0, which disables noise binding in both shader
                // passes.
                noiseTexture3D = NoiseTextureGenerator.ensureTextureAllocated()
            } catch (e: Exception) {
                noiseTexture3D = 0
            }
        }

        // 加载着色器（仅当不启用 BoxUtil 效果时）
        if (!useBoxUtilEffects) {
            try {
                val vertPath = "data/shaders/absorption_field.vert"
                val fragPath = "data/shaders/absorption_field.frag"

                // The ripple program is compiled only after this call succeeds, because a throw
                // here jumps to the outer catch; a ripple failure alone leaves the main program
                // usable.
                shaderProgram = loadShaderProgram(vertPath, fragPath)
                shaderLoaded = shaderProgram != 0

                // 加载水波纹波着色器
                try {
                    val rippleVertPath = "data/shaders/ripple.vert"
                    val rippleFragPath = "data/shaders/ripple.frag"

                    rippleShaderProgram = loadShaderProgram(rippleVertPath, rippleFragPath)
                    rippleShaderLoaded = rippleShaderProgram != 0
                } catch (e: Exception) {
                    rippleShaderLoaded = false
                    rippleShaderProgram = 0
                }
            } catch (e: Exception) {
                shaderLoaded = false
                shaderProgram = 0
            }
        }
    }

    /**
     * Empty, because all setup happens in the constructor.
     */
    override fun init(entity: CombatEntityAPI?) {}

    /**
     * 加载着色器程序
     */
    private fun loadShaderProgram(vertPath: String, fragPath: String): Int {
        // 加载顶点着色器
        val vertexShader = loadShader(vertPath, GL20.GL_VERTEX_SHADER)

        // 加载片段着色器
        val fragmentShader = loadShader(fragPath, GL20.GL_FRAGMENT_SHADER)

        // 创建并链接程序
        val program = GL20.glCreateProgram()
        // loadShader throws when compilation fails, so both shaders have compiled before they are
        // attached.
        GL20.glAttachShader(program, vertexShader)
        GL20.glAttachShader(program, fragmentShader)
        GL20.glLinkProgram(program)

        // 检查链接状态
        if (GL20.glGetProgrami(program, GL20.GL_LINK_STATUS) == 0) {
            // The IOException propagates to the constructor, which then records the program as not
            // loaded.
            val error = GL20.glGetProgramInfoLog(program, 1024)
            throw IOException("着色器程序链接失败: $error")
        }

        // 清理着色器
        GL20.glDeleteShader(vertexShader)
        // The shader objects are deleted only after a successful link; the linked program keeps
        // their compiled code.
        GL20.glDeleteShader(fragmentShader)

        return program
    }

    /**
     * 加载并编译着色器
     */
    private fun loadShader(path: String, type: Int): Int {
        val shader = GL20.glCreateShader(type)

        val source = try {
            // The engine settings read the file; an IOException is rethrown with the path added,
            // so the caller's exception message names the file.
            Global.getSettings().loadText(path)
        } catch (e: IOException) {
            throw IOException("无法加载着色器文件: $path - ${e.message}")
        }

        GL20.glShaderSource(shader, source)
        GL20.glCompileShader(shader)

        // 检查编译状态
        if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == 0) {
            // Up to 1024 characters of the driver log go into the exception message.
            val error = GL20.glGetShaderInfoLog(shader, 1024)
            throw IOException("着色器编译失败 ($path): $error")
        }

        return shader
    }

    override fun getActiveLayers(): EnumSet<CombatEngineLayers> {
        // shaderLoaded can be true only in fallback mode, which needs the below-ships layer for
        // the occlusion disc, shader background and ripple; in BoxUtil mode render draws nothing
        // on either layer.
        return if (shaderLoaded) {
            EnumSet.of(CombatEngineLayers.BELOW_SHIPS_LAYER, CombatEngineLayers.ABOVE_SHIPS_AND_MISSILES_LAYER)
        } else {
            // OpenGL 着色器加载失败时，确保渲染在所有舰船之上
            EnumSet.of(CombatEngineLayers.ABOVE_SHIPS_AND_MISSILES_LAYER)
        }
    }

    override fun getRenderRadius(): Float {
        return Float.MAX_VALUE // 不按距离裁剪
    }

    override fun isExpired(): Boolean {
        // A dead ship expires the plugin at once; otherwise the fade timer and the radius must
        // both be used up.
        return !ship.isAlive || (fadeOutTimer <= 0f && currentRange <= 0f)
    }

    override fun advance(amount: Float) {
        // The provider is polled every frame, and its answer is not cached.
        val isActive = stateProvider.isFieldActive()

        // 状态管理：关闭过渡
        if (isActive) {
            // 活跃状态：重置计时器，渐入
            lastActiveTime = 0f
            fadeOutTimer = 2.0f
            fader.fadeIn()
        } else {
            // 停用状态：累计时间
            lastActiveTime += amount

            // 延迟 0.5 秒后触发渐出
            if (lastActiveTime > 0.5f) {
                // fadeOut is called on every frame after the 0.5 s delay; the range, by contrast,
                // starts shrinking on the very first inactive frame.
                fader.fadeOut()
                fadeOutTimer -= amount
            }
        }

        // 动态扩展/收缩：关闭时加剧收缩速度
        val targetRange = if (isActive) maxRange else 0f
        val openSpeed = 750f      // 范围扩展基础速度
        val closeBaseSpeed = 1500f // 范围收缩基础速度
        val closeAccelSpeed = 3500f // 范围收缩额外加速度

        // Opening at 750 units per second takes 4 s to go from 0 to the default 3000.
        if (currentRange < targetRange) {
            // 正常展开
            currentRange = (currentRange + openSpeed * amount).coerceAtMost(targetRange)
        } else if (currentRange > targetRange) {
            // 收缩加速：前快后急
            val contractionProgress = 1.0f - (currentRange / maxRange)  // 0.0(大范围) 到 1.0(小范围)
            // Worked example with maxRange 3000: at range 3000 progress is 0, giving 1500/s; at
            // 1500 progress is 0.5, giving 1500 + 0.25 × 3500 = 2375/s; near 0 the speed
            // approaches 5000/s.
            val acceleratedCloseSpeed = closeBaseSpeed + contractionProgress * contractionProgress * closeAccelSpeed
            val oldRange = currentRange
            currentRange = (currentRange - acceleratedCloseSpeed * amount).coerceAtLeast(0f)

            // 当范围从正值降为 0 时，触发水波纹效果
            if (oldRange > 0f && currentRange <= 0f) {
                rippleActive = true
                rippleTimer = 0f
                rippleRadius = 0f
            }
        }

        // 边缘消散逻辑：关闭后快速向中心集中，收缩速度越快边缘消散越急
        val rangeRatio = if (maxRange > 0f) currentRange / maxRange else 0f
        // The field counts as contracting only while it is inactive and some range remains; once
        // the range is 0, this is false.
        val isContracting = currentRange > 0f && !isActive

        // 基于收缩速度动态计算目标消散量：收缩速度越快，消散越急
        val contractionProgress = if (isContracting) {
            1f - rangeRatio  // 0.0(大范围) 到 1.0(小范围)
        } else {
            0f
        }

        // Example: at rangeRatio 0.8 progress is 0.2, so the target is 0.7; below a ratio of about
        // 0.714 the target is clamped to 1; after a full close it is 0.
        targetEdgeDissipation = if (isActive) {
            // 激活时：保持平稳状态的稍淡边缘
            0.5f
        } else {
            // 非激活时：基于当前收缩进度速率增加消散
            val contractProgress = if (isContracting) {
                // 压缩速度系数：越接近中心越急促
                Math.min(1.0f, contractionProgress * 3.5f)
            } else {
                0f
            }
            contractProgress
        }

        // 平滑过渡消散量
        val edgeTransitionSpeed = 3f
        val edgeDiff = targetEdgeDissipation - edgeDissipationAmount
        if (kotlin.math.abs(edgeDiff) > 0.01f) {
            // The step is capped at 3 per second, about 0.05 per frame at 60 fps, so going from
            // 0.5 to 1 takes roughly ten frames; within 0.01 of the target the value snaps exactly
            // onto it.
            val edgeStep = edgeDiff.coerceIn(-edgeTransitionSpeed * amount, edgeTransitionSpeed * amount)
            edgeDissipationAmount += edgeStep
        } else {
            edgeDissipationAmount = targetEdgeDissipation
        }

        // 流动方向逻辑：关闭后快速向内集结，收缩越快流动越急促
        targetFlowDirection = if (!isActive && !isContracting) {
            // 范围完全收缩后：保持速度向内流动，营造蓄能感
            -1.2f
        } else if (!isActive && isContracting) {
            // 基于收缩进度增加向内流动速度
            -2.2f - contractionProgress * 0.8f  // 从 -2.2 加速到 -3.0（更急促的收缩感）
        } else {
            // 激活时：向内流动，增加强度
            -2.2f
        }

        // 平滑过渡流动方向
        val flowTransitionSpeed = 8f
        val flowDiff = targetFlowDirection - flowDirectionValue
        if (kotlin.math.abs(flowDiff) > 0.01f) {
            // The step is capped at 8 per second, so moving from -2.2 to -1.2 takes about 0.125 s.
            val step = flowDiff.coerceIn(-flowTransitionSpeed * amount, flowTransitionSpeed * amount)
            flowDirectionValue += step
        } else {
            flowDirectionValue = targetFlowDirection
        }

        // The fader advances after fadeIn or fadeOut was chosen above, so this frame's choice
        // already affects brightness.
        fader.advance(amount)
        elapsed += amount

        // 更新水波纹效果
        if (rippleActive) {
            rippleTimer += amount
            rippleRadius += RIPPLE_SPEED * amount  // 波纹扩展速度
            // Once the timer passes 0.8 s, render stops drawing the ripple because it checks
            // rippleActive.
            if (rippleTimer >= RIPPLE_DURATION) {  // 波纹持续 0.8 秒
                rippleActive = false
            }
        }

        // 更新 BoxUtil 实体
        if (useBoxUtilEffects && boxEntitiesInitialized) {
            val loc = ship.location

            // 使用 distortion 提供干涉扭曲感
            distortion?.let { d ->
                val r = currentRange
                // 三圈尺寸与耦合，外大内小
                val inner = (r * 0.94f).coerceAtLeast(1f)
                // Example: range 1000 gives ring sizes 940, 1000 and 1060; at range 0 the floors
                // of 1, 1.2 and 1.4 apply.
                val full = (r * 1.00f).coerceAtLeast(1.2f)
                val outer = (r * 1.06f).coerceAtLeast(1.4f)
                d.setSizeIn(inner, inner)
                d.setSizeFull(full, full)
                d.setSizeOut(outer, outer)
                // 紧凑的功率分层营造薄环干涉感
                val fade = fader.brightness
                // At zero brightness all three powers reach 0, so the distortion vanishes together
                // with the fade.
                d.setPowerIn(0.18f * fade)
                d.setPowerFull(0.42f * fade)
                d.setPowerOut(0.18f * fade)
                // These hardness values differ slightly from the constructor's 0.75 and 0.45 and
                // replace them from the first update on.
                d.setRingHardness(0.72f)
                d.setInnerHardness(0.46f)
                d.setLocation(loc.x, loc.y)
            }

            // 更新边缘闪光（用于明显的亮度变化）
            edgeFlare?.let { e ->
                val fade = fader.brightness
                val brightAlpha = 0.55f * fade
                // Given twice the radius, the same as the tint disc below, so both scale together
                // with currentRange.
                e.setSize(currentRange * 2f, currentRange * 2f)
                e.autoAspect()
                e.setGlobalAlpha(brightAlpha)
                e.setLocation(loc.x, loc.y)
            }

            // 更新叠乘调色圆盘（随范围变化）
            tintFlare?.let { tf ->
                tf.setSize(currentRange * 2f, currentRange * 2f)
                tf.autoAspect()
                tf.setLocation(loc.x, loc.y)
            }
        }
    }

    override fun render(layer: CombatEngineLayers?, viewport: ViewportAPI?) {
        // Without a viewport, nothing can be projected, so the frame is skipped.
        if (viewport == null) return
        val loc = ship.location
        val fadeLevel = fader.brightness
        // The field needs both a positive range and a positive brightness; the ripple can still be
        // drawn after the range has reached 0.
        val hasField = currentRange > 0f && fadeLevel > 0f
        val hasRipple = rippleActive

        if (!hasField && !hasRipple) return

        // fallback 模式下需要渲染：
        if (!useBoxUtilEffects) {
            GL11.glPushMatrix()
            GL11.glTranslatef(0f, 0f, 0f)

            // 1. 绘制下层效果：黑色遮挡 + 着色器背景
            if (layer == CombatEngineLayers.BELOW_SHIPS_LAYER) {
                if (hasField) {
                    // The black disc is drawn before the shader background, so the shader output
                    // blends over it.
                    renderBlackOcclusion(loc, currentRange)
                }
                if (hasField && shaderLoaded) {
                    renderShaderBackground(loc, currentRange, fadeLevel, viewport)
                }
                if (hasRipple && rippleShaderLoaded) {
                    renderRipple(loc, viewport)
                }
            }

            // 2. 绘制上层效果：中心半透明圆盘 + 边缘描边
            if (layer == CombatEngineLayers.ABOVE_SHIPS_AND_MISSILES_LAYER && hasField) {
                renderTintDisc(loc, currentRange, fadeLevel)
                renderSmoothBorder(loc, currentRange, fadeLevel)
            }

            GL11.glPopMatrix()
        }
        // BoxUtil 模式：不在此处渲染
    }

    /**
     * 黑色遮挡效果：以半径为主干，边缘用柔化梯度平滑过渡到透明，减少生硬分割线。
     */
    private fun renderBlackOcclusion(center: Vector2f, radius: Float) {
        if (radius <= 0f) return
        // 平滑过渡带宽度（半径的 5%，至少 1）
        val feather = kotlin.math.max(1f, radius * 0.05f)

        // 关闭纹理与混合，绘制底盘实心黑圈（不透明）
        GL11.glDisable(GL11.GL_TEXTURE_2D)
        // With blending off, the solid part writes opaque black no matter what alpha is set.
        GL11.glDisable(GL11.GL_BLEND)
        GL11.glColor4f(0f, 0f, 0f, 1f)
        val innerRadius = kotlin.math.max(0f, radius - feather)
        GL11.glBegin(GL11.GL_TRIANGLE_FAN)
        GL11.glVertex2f(center.x, center.y)
        val seg = CIRCLE_SEGMENTS
        // The inclusive range gives 65 rim vertices; the last one repeats the first and closes the
        // fan.
        for (i in 0..seg) {
            val a = (2.0 * Math.PI * i / seg)
            val x = center.x + (kotlin.math.cos(a).toFloat() * innerRadius)
            val y = center.y + (kotlin.math.sin(a).toFloat() * innerRadius)
            GL11.glVertex2f(x, y)
        }
        GL11.glEnd()

        // 启用混合，绘制柔化边缘：内侧黑(1) → 外侧透明(0)
        GL11.glEnable(GL11.GL_BLEND)
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA)
        // The strip alternates an inner and an outer vertex at each angle; alpha is interpolated
        // across the ring from 1 down to 0.
        GL11.glBegin(GL11.GL_TRIANGLE_STRIP)
        for (i in 0..seg) {
            val a = (2.0 * Math.PI * i / seg)
            val cs = kotlin.math.cos(a).toFloat()
            val sn = kotlin.math.sin(a).toFloat()
            val ix = center.x + cs * innerRadius
            val iy = center.y + sn * innerRadius
            val ox = center.x + cs * radius
            val oy = center.y + sn * radius
            // 内侧：不透明黑色
            GL11.glColor4f(0f, 0f, 0f, 1f)
            GL11.glVertex2f(ix, iy)
            // 外侧：透明
            GL11.glColor4f(0f, 0f, 0f, 0f)
            GL11.glVertex2f(ox, oy)
        }
        GL11.glEnd()

        // 恢复默认状态与混合
        GL11.glEnable(GL11.GL_TEXTURE_2D)
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA)
    }

    /**
     * 材质叠乘调制：在力场中心放置半透明圆盘，不影响视线但对上层内容产生叠乘感。
     */
    private fun renderTintDisc(center: Vector2f, radius: Float, fadeLevel: Float) {
        if (radius <= 0f || fadeLevel <= 0f) return

        // 关闭纹理，使用 DST_COLOR - ZERO 混合模式进行叠乘
        GL11.glDisable(GL11.GL_TEXTURE_2D)
        GL11.glEnable(GL11.GL_BLEND)
        // 计算混合颜色（与 destination color 相乘，红绿通道最多压暗到 0.9）
        val srcR = 1.0f - fadeLevel * (1.0f - TINT_R)
        val srcG = 1.0f - fadeLevel * (1.0f - TINT_G)
        val srcB = 1.0f - fadeLevel * 0.0f // 蓝色通道保持不变以维持整体平衡
        // 使用 DST_COLOR - ZERO 混合模式进行叠乘调制
        GL11.glBlendFunc(GL11.GL_DST_COLOR, GL11.GL_ZERO)

        // 绘制实心圆盘
        GL11.glBegin(GL11.GL_TRIANGLE_FAN)
        GL11.glColor4f(srcR, srcG, srcB, 1f)
        GL11.glVertex2f(center.x, center.y)
        val seg = CIRCLE_SEGMENTS
        for (i in 0..seg) {
            val a = (2.0 * Math.PI * i / seg)
            val x = center.x + (kotlin.math.cos(a).toFloat() * radius)
            val y = center.y + (kotlin.math.sin(a).toFloat() * radius)
            GL11.glVertex2f(x, y)
        }
        GL11.glEnd()

        // 恢复状态
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA)
        GL11.glEnable(GL11.GL_TEXTURE_2D)
    }

    /**
     * 边缘柔化描边：在边缘处产生内部渐变阴影，同时绘制随时间脉动的边框
     */
    private fun renderSmoothBorder(center: Vector2f, radius: Float, fadeLevel: Float) {
        if (radius <= 0f || fadeLevel <= 0f) return

        GL11.glDisable(GL11.GL_TEXTURE_2D)
        GL11.glEnable(GL11.GL_BLEND)
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA)

        val seg = CIRCLE_SEGMENTS

        // 第一步：在边缘内侧绘制渐变阴影（alpha 逐渐加深）
        val innerFadeWidth = radius * 0.05f // 内侧渐变宽度 5%
        val time = elapsed * 0.5f // 随时间缓慢变化
        GL11.glBegin(GL11.GL_TRIANGLE_STRIP)
        for (i in 0..seg) {
            val a = (2.0 * Math.PI * i / seg)
            val cs = kotlin.math.cos(a).toFloat()
            val sn = kotlin.math.sin(a).toFloat()

            // 外边缘与内边缘
            val outerEdgeX = center.x + (cs * radius)
            val outerEdgeY = center.y + (sn * radius)
            val innerEdgeX = center.x + (cs * (radius - innerFadeWidth))
            val innerEdgeY = center.y + (sn * (radius - innerFadeWidth))

            // 外边渐变透明
            val edgeAlpha = 0.35f * fadeLevel
            GL11.glColor4f(0.2f, 0.22f, 0.28f, edgeAlpha)
            GL11.glVertex2f(outerEdgeX, outerEdgeY)
            GL11.glColor4f(0f, 0f, 0f, 0f)
            GL11.glVertex2f(innerEdgeX, innerEdgeY)
        }
        GL11.glEnd()

        // 第二步：在边缘绘制脉动描边线条
        GL11.glEnable(GL11.GL_LINE_SMOOTH)
        GL11.glLineWidth(3f) // 粗描边

        GL11.glBegin(GL11.GL_LINE_LOOP)
        // Uses an exclusive range of 64 vertices because LINE_LOOP closes the loop on its own.
        for (i in 0 until seg) {
            val angle = (2.0 * Math.PI * i / seg)

            val cs = kotlin.math.cos(angle).toFloat()
            val sn = kotlin.math.sin(angle).toFloat()

            val x = center.x + (cs * radius)
            val y = center.y + (sn * radius)

            // 亮度沿圆周随角度与时间脉动
            val pulse = (kotlin.math.sin((angle + time) * 3.0) * 0.15f + 0.85f).toFloat()
            val bAlpha = 0.4f * fadeLevel * pulse
            GL11.glColor4f(0.2f, 0.2f, 0.8f, bAlpha)
            GL11.glVertex2f(x, y)
        }
        GL11.glEnd()

        GL11.glDisable(GL11.GL_LINE_SMOOTH)
        GL11.glEnable(GL11.GL_TEXTURE_2D)
    }

    /**
     * 使用着色器渲染背景噪声效果
     */
    private fun renderShaderBackground(center: Vector2f, radius: Float, fadeLevel: Float, viewport: ViewportAPI) {
        // Guards against calls made before the program exists or after cleanup has zeroed it.
        if (!shaderLoaded || shaderProgram == 0) return

        try {
            // Pushing all attributes and the matrix lets the pops at the end undo the blend, depth
            // and texture-binding changes made below.
            GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS)
            GL11.glPushMatrix()

            // 启用程序前按需流式上传若干切片（每帧最多 8 片）
            try {
                var uploaded = 0
                // Makes at most eight calls and stops early once streamNextSlice returns true; any
                // exception is ignored, so the draw still goes ahead.
                while (uploaded < 8 && !NoiseTextureGenerator.streamNextSlice()) {
                    uploaded++
                }
            } catch (_: Exception) {}
            GL20.glUseProgram(shaderProgram)

            // 将世界坐标中心转换为屏幕坐标
            val viewMult = viewport.viewMult
            val uiMult = Global.getSettings().screenScaleMult
            // Screen coordinates and the radius are both scaled by screenScaleMult; for example,
            // radius 3000 at viewMult 2 and scale 1 gives 1500 px.
            val screenCenterX = viewport.convertWorldXtoScreenX(center.x) * uiMult
            val screenCenterY = viewport.convertWorldYtoScreenY(center.y) * uiMult
            // 屏幕像素半径（来自世界单位半径除以视窗缩放倍率，再乘以UI缩放）
            val screenRadius = (radius / viewMult) * uiMult
            val screenW = viewport.visibleWidth
            val screenH = viewport.visibleHeight
            val aspectRatio = screenW / screenH

            // 设置uniform变量
            val centerLoc = GL20.glGetUniformLocation(shaderProgram, "center")
            val radiusLoc = GL20.glGetUniformLocation(shaderProgram, "radius")
            val baseRadiusLoc = GL20.glGetUniformLocation(shaderProgram, "baseRadius")
            val timeLoc = GL20.glGetUniformLocation(shaderProgram, "time")
            val intensityLoc = GL20.glGetUniformLocation(shaderProgram, "intensity")

            if (centerLoc != -1) {
                GL20.glUniform2f(centerLoc, screenCenterX, screenCenterY)
            }

            if (radiusLoc != -1) {
                // 传入屏幕像素单位半径
                GL20.glUniform1f(radiusLoc, screenRadius)
            }

            // 传入基础半径（maxRange转换为屏幕像素单位）
            if (baseRadiusLoc != -1) {
                // Converted the same way as the radius, so it stays fixed while radius shrinks
                // during a close.
                val screenBaseRadius = (maxRange / viewMult) * uiMult
                GL20.glUniform1f(baseRadiusLoc, screenBaseRadius)
            }

            if (timeLoc != -1) {
                // 使用战斗引擎的全局时间，不可用时退回本地计时
                val engine: CombatEngineAPI? = Global.getCombatEngine()
                val globalTime = try {
                    // Falls back to the local clock when there is no engine or the call throws.
                    if (engine != null) engine.getTotalElapsedTime(false) else elapsed
                } catch (_: Exception) { elapsed }
                GL20.glUniform1f(timeLoc, globalTime)
            }

            if (intensityLoc != -1) {
                // Passes the fader brightness, so the shader fades together with the rest of the
                // field.
                GL20.glUniform1f(intensityLoc, fadeLevel)
            }

            // 设置边缘消散 uniform
            val edgeDissLoc = GL20.glGetUniformLocation(shaderProgram, "edgeDissipation")
            if (edgeDissLoc != -1) {
                GL20.glUniform1f(edgeDissLoc, edgeDissipationAmount)
            }

            // 设置流动方向 uniform
            val flowDirLoc = GL20.glGetUniformLocation(shaderProgram, "flowDirection")
            if (flowDirLoc != -1) {
                GL20.glUniform1f(flowDirLoc, flowDirectionValue)
            }

            // 着色器声明 noiseTexture 且纹理可用时，绑定 3D 噪声纹理
            val noiseTexLoc = GL20.glGetUniformLocation(shaderProgram, "noiseTexture")
            // The texture is bound to unit 0, and the sampler is pointed at unit 0 to match.
            if (noiseTexLoc != -1 && noiseTexture3D != 0) {
                GL13.glActiveTexture(GL13.GL_TEXTURE0)
                GL11.glBindTexture(GL12.GL_TEXTURE_3D, noiseTexture3D)
                GL20.glUniform1i(noiseTexLoc, 0)
            }

            // 启用混合
            GL11.glEnable(GL11.GL_BLEND)
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA)

            // 禁用深度测试，确保始终可见
            GL11.glDisable(GL11.GL_DEPTH_TEST)

            // 绘制覆盖整个力场范围的矩形，专注于力场背景效果
            val renderRadius = radius

            // The quad covers the field's bounding square in world coordinates with UVs from 0 to
            // 1; the shader receives the centre and radius in screen pixels separately.
            val left = center.x - renderRadius
            val right = center.x + renderRadius
            val bottom = center.y - renderRadius
            val top = center.y + renderRadius

            GL11.glBegin(GL11.GL_QUADS)
            // 设置 UV 坐标（0-1 范围）
            GL11.glTexCoord2f(0f, 0f); GL11.glVertex2f(left, bottom)
            GL11.glTexCoord2f(1f, 0f); GL11.glVertex2f(right, bottom)
            GL11.glTexCoord2f(1f, 1f); GL11.glVertex2f(right, top)
            GL11.glTexCoord2f(0f, 1f); GL11.glVertex2f(left, top)
            GL11.glEnd()

            // 恢复状态
            GL20.glUseProgram(0)
            GL11.glPopMatrix()
            GL11.glPopAttrib()

        } catch (e: Exception) {
            // 忽略渲染错误
        }
    }

    /**
     * 渲染水波纹波效果
     */
    private fun renderRipple(center: Vector2f, viewport: ViewportAPI) {
        // Also requires rippleActive, so a ripple whose timer has expired is not drawn.
        if (!rippleShaderLoaded || rippleShaderProgram == 0 || !rippleActive) return

        try {
            GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS)
            GL11.glPushMatrix()

            // 启用程序前按需流式上传若干噪声切片（每帧最多 4 片）
            try {
                var uploaded = 0
                // Streams up to four slices, the same way as the background pass but with a
                // smaller budget.
                while (uploaded < 4 && !NoiseTextureGenerator.streamNextSlice()) {
                    uploaded++
                }
            } catch (_: Exception) {}
            GL20.glUseProgram(rippleShaderProgram)

            // 坐标转换
            val viewMult = viewport.viewMult
            val uiMult = Global.getSettings().screenScaleMult
            val screenCenterX = viewport.convertWorldXtoScreenX(center.x) * uiMult
            val screenCenterY = viewport.convertWorldYtoScreenY(center.y) * uiMult
            // Example: 0.4 s into the ripple the radius is 500 world units, which is 500 px at
            // viewMult 1 and scale 1.
            val screenRippleRadius = (rippleRadius / viewMult) * uiMult

            // 设置波纹着色器的 uniform 变量
            val centerLoc = GL20.glGetUniformLocation(rippleShaderProgram, "center")
            if (centerLoc != -1) {
                GL20.glUniform2f(centerLoc, screenCenterX, screenCenterY)
            }

            val rippleRadiusLoc = GL20.glGetUniformLocation(rippleShaderProgram, "rippleRadius")
            if (rippleRadiusLoc != -1) {
                GL20.glUniform1f(rippleRadiusLoc, screenRippleRadius)
            }

            // 根据 0.8 秒持续时间的进度计算波纹强度
            val rippleProgressLoc = GL20.glGetUniformLocation(rippleShaderProgram, "rippleProgress")
            if (rippleProgressLoc != -1) {
                // Runs from 0 toward 1 over 0.8 s; at 0.4 s it is 0.5. The drawn frames stay below
                // 1 because advance clears rippleActive at 0.8 s.
                val progress = rippleTimer / RIPPLE_DURATION
                GL20.glUniform1f(rippleProgressLoc, progress)
            }

            val timeLoc = GL20.glGetUniformLocation(rippleShaderProgram, "time")
            if (timeLoc != -1) {
                val engine: CombatEngineAPI? = Global.getCombatEngine()
                val globalTime = try {
                    if (engine != null) engine.getTotalElapsedTime(false) else elapsed
                } catch (_: Exception) { elapsed }
                GL20.glUniform1f(timeLoc, globalTime)
            }

            // 绑定3D噪声纹理（着色器声明 noiseTexture 时）
            val noiseTexLoc = GL20.glGetUniformLocation(rippleShaderProgram, "noiseTexture")
            if (noiseTexLoc != -1 && noiseTexture3D != 0) {
                GL13.glActiveTexture(GL13.GL_TEXTURE0)
                GL11.glBindTexture(GL12.GL_TEXTURE_3D, noiseTexture3D)
                GL20.glUniform1i(noiseTexLoc, 0)
            }

            // 启用混合
            GL11.glEnable(GL11.GL_BLEND)
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA)

            // 禁用深度测试
            GL11.glDisable(GL11.GL_DEPTH_TEST)

            // 使用固定大小的矩形覆盖波纹区域
            val renderRadius = 500f
            val left = center.x - renderRadius
            val right = center.x + renderRadius
            val bottom = center.y - renderRadius
            val top = center.y + renderRadius

            GL11.glBegin(GL11.GL_QUADS)
            GL11.glTexCoord2f(0f, 0f); GL11.glVertex2f(left, bottom)
            GL11.glTexCoord2f(1f, 0f); GL11.glVertex2f(right, bottom)
            GL11.glTexCoord2f(1f, 1f); GL11.glVertex2f(right, top)
            GL11.glTexCoord2f(0f, 1f); GL11.glVertex2f(left, top)
            GL11.glEnd()

            // 恢复状态
            GL20.glUseProgram(0)
            GL11.glPopMatrix()
            GL11.glPopAttrib()

        } catch (e: Exception) {
            // 忽略渲染错误
        }
    }

    /**
     * 创建FloatBuffer用于矩阵传递
     */
    private fun createFloatBuffer(matrix: Matrix4f): FloatBuffer {
        // 64 bytes hold the 16 floats of a 4 × 4 matrix; the direct buffer uses native byte order.
        val buffer = ByteBuffer.allocateDirect(64).order(ByteOrder.nativeOrder()).asFloatBuffer()
        matrix.store(buffer)
        // flip resets the position to 0 and the limit to 16, so the stored matrix can be read from
        // the start.
        buffer.flip()
        return buffer
    }

    /**
     * 清理 BoxUtil 资源与着色器程序
     */
    override fun cleanup() {
        // 删除实体
        if (useBoxUtilEffects) {
            // Each delete is wrapped on its own, so one failure does not stop the others; clearing
            // the references and the flag makes advance skip the entity updates.
            try { distortion?.delete() } catch (_: Exception) {}
            try { edgeFlare?.delete() } catch (_: Exception) {}
            try { tintFlare?.delete() } catch (_: Exception) {}
            distortion = null
            edgeFlare = null
            tintFlare = null
            boxEntitiesInitialized = false
        }

        // 清理着色器程序
        if (shaderLoaded && shaderProgram != 0) {
            try {
                // Zeroing the id and the flag turns a second cleanup into a no-op and makes
                // renderShaderBackground return early.
                GL20.glDeleteProgram(shaderProgram)
                shaderProgram = 0
                shaderLoaded = false
            } catch (e: Exception) {
                // 清理失败时忽略
            }
        }

        // 3D纹理由 NoiseTextureGenerator 管理，这里无需释放
    }
}
