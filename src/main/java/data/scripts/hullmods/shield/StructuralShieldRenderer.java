/*
 * Draws the plating effect over one ship in the above-ships layer and feeds hit heat into that
 * ship's grid. Each frame, advance decays the heat grid and steps the faders. render reads the
 * pool and cooldown and picks an unfold fade-in or a timed collapse. It then masks drawing to the
 * plating shape with the stencil buffer, calls the shader effect, and draws the pool bar for
 * non-module ships. The instance is cached in the ship's custom data so each ship gets at most
 * one, and it expires when the ship dies.
 */
package data.scripts.hullmods.shield;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.util.FaderUtil;

import java.util.EnumSet;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class StructuralShieldRenderer extends BaseCombatLayeredRenderingPlugin {



    /**
     * Same string as the hull mod's RENDERER_KEY, so both refer to the same custom data entry.
     */
    public static final String RENDER_KEY = "structural_shield_renderer";

    // 引用所属的舰船
    private ShipAPI ship;

    // 护盾外壳显示
    private FaderUtil shieldFader = new FaderUtil(0f, 5f);

    public StructuralShieldRenderer(ShipAPI ship) {
        this.ship = ship;
        shieldFader.fadeIn();
    }

    public static StructuralShieldRenderer getInstance(ShipAPI ship) {
        if (ship.getCustomData().containsKey(RENDER_KEY)) {
            return (StructuralShieldRenderer) ship.getCustomData().get(RENDER_KEY);
        }

        StructuralShieldRenderer renderer = new StructuralShieldRenderer(ship);
        // Needs an active combat engine, with which the renderer is registered before it is
        // cached.
        Global.getCombatEngine().addLayeredRenderingPlugin(renderer);
        ship.setCustomData(RENDER_KEY, renderer);

        return renderer;
    }

    // 请求渲染受击热力图（由监听器调用）
    public void requestHitRender(Vector2f point, float damage) {
        // 转换为相对坐标
        Vector2f relWorld = Vector2f.sub(point, ship.getLocation(), new Vector2f());

        // 旋转到局部坐标
        float angle = (float) Math.toRadians(-ship.getFacing());
        // Rotating by the negative facing puts the hit in the ship's own frame, so heat stays on
        // the same spot as the ship turns; e.g. facing 90 with a hit 10 units straight ahead gives
        // local (10, 0).
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        Vector2f localRel = new Vector2f(
            relWorld.x * cos - relWorld.y * sin,
            relWorld.x * sin + relWorld.y * cos
        );

        // 添加到热力图
        StructuralShieldStats.addHeatToGrid(ship, localRel, damage);
    }

    // ======================== 动画状态 ========================
    // 展开动画：护盾激活时淡入
    private FaderUtil unfoldFader = new FaderUtil(0f, 0.4f);
    // 坍缩动画：护盾摧毁时触发
    private Float deathTime = null;
    /**
     * Collapse length in seconds of combat time, counted from the first frame the pool is empty or
     * cooling down.
     */
    private static final float COLLAPSE_DURATION = 0.8f;
    // ======================== 渲染逻辑 ========================

    @Override
    public void advance(float amount) {
        // While paused, neither heat nor faders advance, so the picture freezes.
        if (Global.getCombatEngine().isPaused()) return;

        // 1. 热力图衰减，护盾消失后热力图也会平滑变黑
        StructuralShieldStats.decayHeatGrid(ship, amount);

        // 2. 推进淡入淡出动画
        shieldFader.advance(amount);
        unfoldFader.advance(amount);
    }

    @Override
    public void render(CombatEngineLayers layer, ViewportAPI viewport) {
        // getActiveLayers lists only this layer, so other layers draw nothing.
        if (layer != CombatEngineLayers.ABOVE_SHIPS_AND_MISSILES_LAYER) return;


        // === 状态区 ===
        float shield = StructuralShieldStats.getShield(ship);
        boolean inCooldown = StructuralShieldStats.isInCooldown(ship);
        float time = Global.getCombatEngine().getTotalElapsedTime(false);

        // === 动画区 ===
        float collapseLevel = 1f;
        float unfoldLevel = 0f;

        // 护盾存在状态：触发生成动画
        if (shield > 0 && !inCooldown) {
            // 护盾恢复了，重置死亡计时
            this.deathTime = null;
            // 播放展开动画
            unfoldFader.fadeIn();
        } else {
            // 护盾没了，播放收缩动画
            unfoldFader.fadeOut();
            // Set once per collapse and cleared as soon as the pool is back, so a brief recovery
            // restarts the collapse timer.
            if (deathTime == null) {
                deathTime = time;
            } // 记录坍缩开始时间
            float elapsed = (time - deathTime);
            // E.g. 0.4 s into the collapse gives a collapse level of 0.5; after 0.8 s nothing is
            // drawn, the bar included.
            if (elapsed <= COLLAPSE_DURATION) {
                // 坍缩进度
                collapseLevel = 1f - (elapsed / COLLAPSE_DURATION);
            } else {
                // 坍缩动画结束，不再渲染
                return;
            }
        }

        // fadeIn or fadeOut only set the direction; the brightness read here moves only in
        // advance.
        unfoldLevel = unfoldFader.getBrightness();

        // === 渲染数据区 ===
        // 计算护盾百分比（用于颜色变化）
        float level = shield / StructuralShieldStats.getMaxShield(ship);


        // 1. 设置模板遮罩
        prepareStencil(ship, unfoldLevel * collapseLevel);

        // 2. 渲染 Shader 护盾
        StructuralShieldEffectRenderer.renderShaderShield(ship, level, time, collapseLevel, unfoldLevel, viewport);

        // 3. 清理模板
        clearStencil();

        // 4. UI 渲染 (不受模板影响)
        if (!StructuralShieldStats.isModule(ship)) {
            StructuralShieldUIHelper.renderShieldBar(ship, level, viewport);
        }
    }

    /**
     * 准备模板缓冲，限制只在护盾外壳内绘制
     */
    private void prepareStencil(ShipAPI ship, float animProgress) {
        // Saves all GL state so that the pop in clearStencil restores the color mask, tests and
        // stencil settings changed below; the two calls must stay paired.
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);

        // 启用并清空模板缓冲
        GL11.glEnable(GL11.GL_STENCIL_TEST);
        GL11.glEnable(GL11.GL_ALPHA_TEST);
        // Only shape pixels with alpha above 0.15 mark the stencil, so faint edges of the shape do
        // not widen the mask.
        GL11.glAlphaFunc(GL11.GL_GREATER, 0.15f);
        GL11.glColorMask(false, false, false, false);  // 不绘制颜色
        GL11.glStencilFunc(GL11.GL_ALWAYS, 1, 0xFF);
        GL11.glStencilOp(GL11.GL_KEEP, GL11.GL_KEEP, GL11.GL_REPLACE);
        // The stencil is cleared to zero each frame, so only this frame's shape is marked with 1.
        GL11.glClear(GL11.GL_STENCIL_BUFFER_BIT);

        // 使用统一的形状渲染方法
        StructuralShieldEffectRenderer.renderUnifiedShape(ship, true,
            Global.getCombatEngine().getTotalElapsedTime(false), animProgress);

        // 重置颜色遮罩
        GL11.glColorMask(true, true, true, true);
        GL11.glDisable(GL11.GL_ALPHA_TEST);
        // From here on, drawing lands only where the shape wrote 1.
        GL11.glStencilFunc(GL11.GL_EQUAL, 1, 0xFF);
        GL11.glStencilOp(GL11.GL_KEEP, GL11.GL_KEEP, GL11.GL_KEEP);
    }

    /**
     * 清理模板缓冲
     */
    private void clearStencil() {
        GL11.glPopAttrib();
    }

    @Override
    public EnumSet<CombatEngineLayers> getActiveLayers() {
        return EnumSet.of(CombatEngineLayers.ABOVE_SHIPS_AND_MISSILES_LAYER);
    }

    @Override
    public boolean isExpired() {
        // The engine drops the renderer once the ship dies, even in the middle of a collapse.
        return !ship.isAlive();
    }

    @Override
    public float getRenderRadius() {
        // A maximum radius means the plugin is never skipped for being out of view, so the effect
        // and bar still draw when the ship's center is off-screen.
        return Float.MAX_VALUE;
    }
}
