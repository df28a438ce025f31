/*
 * Static OpenGL drawing for a structural shield. renderUnifiedShape draws the sprites of the ship
 * and its living modules at an animation-driven scale, and can draw them again at twelve offsets
 * to thicken the silhouette. renderShaderShield activates the program from
 * StructuralShieldShaderManager and passes ship, parent, normal-map and heat-grid data as
 * uniforms. It then draws one square around the ship for the shader to fill. With no program
 * available, it draws a flat translucent blue square instead, as strong as the shield level.
 */
package data.scripts.hullmods.shield;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;

import java.nio.FloatBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;

public class StructuralShieldEffectRenderer {
    /**
     * The outline offset in world units before the animation scale is applied.
     */
    private static final float SHIELD_EXPAND = 5f;

    public static void renderUnifiedShape(ShipAPI ship, boolean dilated, float time, float animProgress) {
        // Scales from half size to full size. For example, animProgress 0.5 gives 0.75.
        float sizeMult = 0.5f + 0.5f * animProgress;
        renderShipAndModules(ship, dilated, 0, 0, sizeMult);
        if (dilated) renderDilated(ship, time, sizeMult);
    }

    private static void renderShipAndModules(ShipAPI ship, boolean dilated, float ox, float oy, float sizeMult) {
        // A dead ship draws nothing, and neither do its modules.
        if (!ship.isAlive()) return;
        SpriteAPI sprite = ship.getSpriteAPI();
        float originalW = sprite.getWidth();
        float originalH = sprite.getHeight();

        sprite.setSize(originalW * sizeMult, originalH * sizeMult);
        sprite.renderAtCenter(ship.getLocation().x + ox, ship.getLocation().y + oy);
        // Restores the original size, so the sprite is not left scaled for later drawing.
        sprite.setSize(originalW, originalH);

        for (ShipAPI module : ship.getChildModulesCopy()) {
            if (module.isAlive()) {
                SpriteAPI mSprite = module.getSpriteAPI();
                float mw = mSprite.getWidth();
                float mh = mSprite.getHeight();

                mSprite.setSize(mw * sizeMult, mh * sizeMult);
                mSprite.renderAtCenter(module.getLocation().x + ox, module.getLocation().y + oy);
                mSprite.setSize(mw, mh);
            }
        }
    }

    private static void renderDilated(ShipAPI ship, float time, float sizeMult) {
        // Twelve copies, spaced 30 degrees apart.
        int steps = 12;
        float facing = ship.getFacing();
        float expandSize = SHIELD_EXPAND * sizeMult;

        // Redraw the silhouette at offsets around a circle to thicken its outline
        for (int i = 0; i < steps; i++) {
            float angle = (float) (2.0 * Math.PI * i / steps);
            // The circle turns with the ship's facing. At sizeMult 0.75 the radius is 5 * 0.75 =
            // 3.75.
            float ox = (float) Math.cos(angle + Math.toRadians(facing)) * expandSize;
            float oy = (float) Math.sin(angle + Math.toRadians(facing)) * expandSize;
            renderShipAndModules(ship, false, ox, oy, sizeMult);
        }
    }

    public static void renderShaderShield(ShipAPI ship, float shieldLevel, float currentTime, float collapseLevel, float unfoldLevel, ViewportAPI viewport) {
        int program = StructuralShieldShaderManager.getShaderProgram();
        // A program id of 0 means no shader is available.
        if (program == 0) {
            renderFallbackShield(ship, shieldLevel);
            return;
        }

        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

        // Texturing is turned off because the quad's colour comes from the shader.
        GL11.glDisable(GL11.GL_TEXTURE_2D);

        GL20.glUseProgram(program);

        // Render Unified Radius
        float unifiedR = StructuralShieldStats.getUnifiedRadius(ship);
        renderPart(program, ship, unifiedR, shieldLevel, currentTime, collapseLevel, unfoldLevel, viewport);

        // Unbinds the program so later drawing does not use it.
        GL20.glUseProgram(0);
    }

    private static void renderPart(int program, ShipAPI target, float globalRadius, float shieldLevel, float currentTime, float collapseLevel, float unfoldLevel, ViewportAPI viewport) {
        // Bind Normal Map
        int normalMapId = StructuralShieldTextureManager.getNormalMapId(target);
        // A normal-map id of -1 means none exists, so the shader is told to skip sampling it.
        GL20.glUniform1i(GL20.glGetUniformLocation(program, "useNormalMap"), normalMapId != -1 ? 1 : 0);

        if (normalMapId != -1) {
            // The normal map goes on texture unit 1. Unit 0 is then made active again so later
            // binds land on unit 0.
            GL13.glActiveTexture(GL13.GL_TEXTURE1);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, normalMapId);
            GL13.glActiveTexture(GL13.GL_TEXTURE0);
            GL20.glUniform1i(GL20.glGetUniformLocation(program, "normalMap"), 1);
        }

        setUniforms(program, target, globalRadius, shieldLevel, currentTime, collapseLevel, unfoldLevel, viewport);

        // Grows from 0.8 when folded to 1.2 when fully unfolded.
        float unfoldMod = 0.8f + 0.4f * unfoldLevel;
        // The radius has a floor of 100. For example, a collision radius of 80 becomes 100 * 1.5 *
        // 1.2 = 180 half-width when unfolded.
        float quadSize = Math.max(target.getCollisionRadius(), 100f) * 1.5f * unfoldMod;

        float x = target.getLocation().x;
        float y = target.getLocation().y;

        GL20.glUniform1f(GL20.glGetUniformLocation(program, "shipRadius"), globalRadius);

        GL11.glBegin(GL11.GL_QUADS);
        GL11.glVertex2f(x - quadSize, y - quadSize);
        GL11.glVertex2f(x + quadSize, y - quadSize);
        GL11.glVertex2f(x + quadSize, y + quadSize);
        GL11.glVertex2f(x - quadSize, y + quadSize);
        GL11.glEnd();
    }

    private static void renderFallbackShield(ShipAPI ship, float level) {
        GL11.glEnable(GL11.GL_BLEND);
        // Additive blending, so the quad brightens what lies beneath it.
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glColor4f(0.1f, 0.4f, 1f, 0.15f * level * ship.getAlphaMult());
        // The quad extends twice the collision radius from the centre in each direction.
        float size = ship.getCollisionRadius() * 2f;
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glVertex2f(ship.getLocation().x - size, ship.getLocation().y - size);
        GL11.glVertex2f(ship.getLocation().x + size, ship.getLocation().y - size);
        GL11.glVertex2f(ship.getLocation().x + size, ship.getLocation().y + size);
        GL11.glVertex2f(ship.getLocation().x - size, ship.getLocation().y + size);
        GL11.glEnd();
    }

    private static void setUniforms(int program, ShipAPI ship, float globalRadius, float shieldLevel, float time, float collapseLevel, float unfoldLevel, ViewportAPI viewport) {
        GL20.glUniform1f(GL20.glGetUniformLocation(program, "time"), time);
        GL20.glUniform1f(GL20.glGetUniformLocation(program, "shieldLevel"), shieldLevel);
        GL20.glUniform1f(GL20.glGetUniformLocation(program, "collapseLevel"), collapseLevel);
        GL20.glUniform1f(GL20.glGetUniformLocation(program, "unfoldLevel"), unfoldLevel);

        ShipAPI parent = StructuralShieldStats.getParentShip(ship);
        GL20.glUniform2f(GL20.glGetUniformLocation(program, "shipPos"), ship.getLocation().x, ship.getLocation().y);
        // Facing is sent in radians after subtracting 90 degrees.
        GL20.glUniform1f(GL20.glGetUniformLocation(program, "shipFacing"), (float)Math.toRadians(ship.getFacing() - 90f));

        // The parent's position and facing let the shader relate a module to the structure it
        // belongs to.
        GL20.glUniform2f(GL20.glGetUniformLocation(program, "parentShipPos"), parent.getLocation().x, parent.getLocation().y);
        GL20.glUniform1f(GL20.glGetUniformLocation(program, "parentShipFacing"), (float)Math.toRadians(parent.getFacing() - 90f));

        // Pass viewMult
        GL20.glUniform1f(GL20.glGetUniformLocation(program, "viewMult"), viewport.getViewMult());

        SpriteAPI sprite = ship.getSpriteAPI();
        // The sprite's size and centre are sent so the shader can map world positions onto the
        // sprite.
        GL20.glUniform4f(GL20.glGetUniformLocation(program, "spriteInfo"),
                sprite.getWidth(), sprite.getHeight(), sprite.getCenterX(), sprite.getCenterY());

        // Normal Map UV
        SpriteAPI normalSprite = StructuralShieldTextureManager.getNormalSprite(ship);
        if (normalSprite != null) {
            GL20.glUniform4f(GL20.glGetUniformLocation(program, "normalUV"),
                    normalSprite.getTexX(), normalSprite.getTexY(), normalSprite.getTexWidth(), normalSprite.getTexHeight());
        } else {
            // With no normal sprite, the whole texture range is used.
            GL20.glUniform4f(GL20.glGetUniformLocation(program, "normalUV"), 0f, 0f, 1f, 1f);
        }

        ShipAPI root = StructuralShieldStats.getParentShip(ship);
        float[] heatGrid = StructuralShieldStats.getHeatGrid(root);
        int heatLoc = GL20.glGetUniformLocation(program, "heatGrid");
        // A new buffer is made on each call. flip sets its limit to the array length, so the whole
        // grid is uploaded.
        FloatBuffer buffer = BufferUtils.createFloatBuffer(heatGrid.length);
        buffer.put(heatGrid);
        buffer.flip();
        GL20.glUniform1(heatLoc, buffer);

        // Heat grid should cover the whole root ship structure
        float heatR = root.getCollisionRadius();
        GL20.glUniform1f(GL20.glGetUniformLocation(program, "heatRadius"), heatR);
    }
}
