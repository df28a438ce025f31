/*
 * Draws a small strength bar with a "shld" label beside a ship, in screen space, for the player's
 * own ship or the player's current target. renderShieldBar is the only entry point: getDisplayMode
 * decides whether and how to draw, and getScreenRadius sets the offset from the ship centre. Then
 * prepareScreenMatrices, renderBar, renderLabel and restoreMatrices run in that order. The prepare
 * and restore calls must stay paired around all drawing, because they push and pop the GL
 * projection, modelview and attribute stacks. The font is loaded once and kept in a shared static
 * field.
 */
package data.scripts.hullmods.shield;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ViewportAPI;

import java.awt.Color;

import org.lazywizard.lazylib.ui.LazyFont;
import org.lwjgl.opengl.GL11;

/**
 * 灵能盾UI助手
 * <p>
 * 提供灵能盾条和标签的UI渲染功能
 */
public class StructuralShieldUIHelper {
    // 渲染常量
    private static final float BAR_WIDTH = 60f;
    private static final float BAR_HEIGHT = 5f;

    // 字体对象（延迟初始化）
    private static LazyFont labelFont = null;

    /**
     * 渲染灵能盾UI条
     * 仅在玩家舰船或玩家目标上显示
     */
    public static void renderShieldBar(ShipAPI ship, float shieldLevel, ViewportAPI view) {
        // 获取显示模式
        int displayMode = getDisplayMode(ship);

        // 如果不应该显示，直接返回
        if (displayMode < 0) {
            return;
        }

        // 玩家舰船使用缩小模式
        boolean isPlayerMode = displayMode == 1;

        // The player's own ship uses two thirds of the capped radius, so its bar sits closer in; a
        // target uses at least 50 pixels.
        float shipRadiusOnscreen = getScreenRadius(ship, view, isPlayerMode);

        // 船体屏幕坐标
        float objScreenX = view.convertWorldXtoScreenX(ship.getLocation().x);
        float objScreenY = view.convertWorldYtoScreenY(ship.getLocation().y);

        // UI偏移计算
        float xFractionOffset = 1f;
        float yFractionOffset = 1f;

        float barHeight = 11f;
        float nameLabelWidth = 25f;
        float nameLabelAbove = 3f;

        float yBonusUIBasePos;
        float xBonusUIBasePos;

        // With the ship at screen (500, 400) and radius 100, this gives yBonus 503 and xBonus 600,
        // so yBase is 525 and xUI is 628; y grows upward under the glOrtho projection.
        yBonusUIBasePos = objScreenY + (shipRadiusOnscreen * yFractionOffset) + nameLabelAbove;
        xBonusUIBasePos = objScreenX + (shipRadiusOnscreen * xFractionOffset);

        // 标签和条框位置计算
        float yBase = yBonusUIBasePos + (barHeight * 2); // 条框基点
        float xUI = xBonusUIBasePos + nameLabelWidth + 3f; // 条框在标签右侧

        // 准备渲染状态
        prepareScreenMatrices();

        // 渲染灵能盾UI条框
        renderBar(xUI, yBase, shieldLevel, ship.getAlphaMult());

        // 渲染标签
        renderLabel(xBonusUIBasePos, yBase - 4, ship.getAlphaMult());

        // 恢复渲染状态
        restoreMatrices();

    }

    /**
     * 获取显示模式：0 = 玩家目标，1 = 玩家舰船，-1 = 不显示
     */
    private static int getDisplayMode(ShipAPI ship) {
        // With no player ship nothing is drawn; the target test runs first, so a ship matching
        // both tests is drawn in target mode.
        ShipAPI player = Global.getCombatEngine().getPlayerShip();
        if (player == null) {
            return -1;
        }
        if (player.getShipTarget() == ship) {
            return 0;
        }
        if (player == ship) {
            return 1;
        }
        return -1;
    }

    /**
     * 计算舰船在屏幕上的半径
     */
    private static float getScreenRadius(ShipAPI ship, ViewportAPI view, boolean small) {
        // The collision radius is divided by the zoom factor and capped at 150: radius 200 at view
        // mult 2 gives 100, so 66 for the player ship and 100 for a target, while a 60-radius
        // target at mult 2 (30) is raised to 50.
        float radius = Math.min(ship.getCollisionRadius() / view.getViewMult(), 150f);
        return small ? radius * 0.66f : Math.max(radius, 50f);
    }

    // ==================== 矩阵管理 ====================

    /**
     * 准备屏幕空间矩阵
     */
    private static void prepareScreenMatrices() {
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);

        // 设置投影矩阵用于屏幕空间渲染
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glPushMatrix();
        GL11.glLoadIdentity();

        float sw = Global.getSettings().getScreenWidth();
        float sh = Global.getSettings().getScreenHeight();
        // One unit maps to one pixel with the origin at the bottom left, matching the coordinates
        // the viewport conversion returns.
        GL11.glOrtho(0.0, sw, 0.0, sh, -1, 1);

        // 设置模型视图矩阵
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glPushMatrix();
        GL11.glLoadIdentity();

        // 设置渲染状态
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * 恢复渲染状态
     */
    private static void restoreMatrices() {
        // 恢复矩阵状态
        GL11.glPopMatrix();
        // Modelview is popped first because it is current when prepare finishes and renderBar has
        // already popped its own push; then projection is popped, and modelview is made current
        // again before the attribute pop.
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glPopMatrix();
        GL11.glMatrixMode(GL11.GL_MODELVIEW);

        // 恢复所有GL状态
        GL11.glPopAttrib();
    }

    // ==================== UI渲染函数 ====================

    /**
     * 渲染灵能盾条框
     */
    private static void renderBar(float x, float y, float progress, float alphaMult) {
        // The local push keeps this translation out of renderLabel. The last parameter is the
        // ship's alpha multiplier and must stay within 0..1, since java.awt.Color rejects alpha
        // outside 0 to 255.
        GL11.glPushMatrix();
        GL11.glTranslatef((int) x, (int) (y - 2), 0);

        // 黑色背景
        drawQuad(1, -1, BAR_WIDTH, BAR_HEIGHT, new Color(0, 0, 0, (int) (127 * alphaMult)));

        // 盾牌强度条
        Color color = getLevelColor(progress);
        // The fill width is BAR_WIDTH times progress, so 0.5 fills 30 pixels; the extra 1-pixel
        // quad at x 59 marks the full end in the same colour.
        drawQuad(0, 0, BAR_WIDTH * progress, BAR_HEIGHT, 
                 new Color(color.getRed(), color.getGreen(), color.getBlue(), (int) (200 * alphaMult)));
        drawQuad(BAR_WIDTH - 1, 0, 1, BAR_HEIGHT, 
                 new Color(color.getRed(), color.getGreen(), color.getBlue(), (int) (200 * alphaMult)));

        GL11.glPopMatrix();
    }

    /**
     * 渲染灵能盾标签，使用LazyLib字体系统
     */
    private static void renderLabel(float x, float y, float alphaMult) {
        // 延迟初始化字体
        if (labelFont == null) {
            // If loading throws, labelFont stays null and the method returns, so the load is tried
            // again on the next frame.
            try {
                labelFont = LazyFont.loadFont("graphics/fonts/victor10.fnt");
            } catch (Exception e) {
                // 字体系统失败时，不渲染标签但不崩溃
                return;
            }
        }

        if (labelFont != null) {
            // 带透明度的标签颜色
            Color labelColor = new Color(155, 255, 0, (int) (255 * alphaMult));
            LazyFont.DrawableString drawableString = labelFont.createText("shld", labelColor, 10f);
            drawableString.setAnchor(LazyFont.TextAnchor.TOP_LEFT);
            drawableString.draw(x, y + 10);
        }
    }

    /**
     * 绘制四边形
     */
    private static void drawQuad(float x, float y, float w, float h, Color c) {
        // The byte casts keep the bit pattern and GL reads the components as unsigned, so 200
        // still arrives as 200.
        GL11.glColor4ub((byte) c.getRed(), (byte) c.getGreen(), (byte) c.getBlue(), (byte) c.getAlpha());
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glVertex2f(x, y);
        GL11.glVertex2f(x + w, y);
        GL11.glVertex2f(x + w, y + h);
        GL11.glVertex2f(x, y + h);
        GL11.glEnd();
    }

    /**
     * 根据状态获取颜色，盾牌状态三等级分类
     */
    private static Color getLevelColor(float level) {
        // The thresholds are exclusive: a level of exactly 0.6 is yellow and exactly 0.3 is red.
        if (level > 0.6f){
            return new Color(100, 200, 255); // 蓝色
        }else if (level > 0.3f){
            return new Color(255, 255, 100); // 黄色
        }
        return new Color(255, 100, 100); // 红色
    }
}
