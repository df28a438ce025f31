/*
 * Sets up the battle and adds a pulsing blue glow along the screen edges while the enemy flagship
 * is in the fight. initBattle must run before afterDefinitionLoad: it records the other side's
 * flagship, which afterDefinitionLoad resolves to a combat ship before it registers the renderer.
 * The renderer's advance step tracks whether that ship has appeared and then died or left. It
 * fades the glow out over five seconds, and expires once the glow reaches zero.
 */
package data.scripts.campaign.main.stage12;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.BattleCreationContext;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.combat.BattleCreationPluginImpl;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.api.mission.MissionDefinitionAPI;

import java.util.EnumSet;

import org.lwjgl.opengl.GL11;

public class SilentPolarDayBattleCreationPlugin extends BattleCreationPluginImpl {
    private FleetMemberAPI flagship;

    @Override
    public void initBattle(BattleCreationContext context, MissionDefinitionAPI api) {
        super.initBattle(context, api);
        this.flagship = context.getOtherFleet().getFlagship();
    }

    @Override
    public void afterDefinitionLoad(CombatEngineAPI engine) {
        super.afterDefinitionLoad(engine);
        AmbientRenderer renderer = new AmbientRenderer();
        // The fleet member is mapped to its combat ship through the enemy fleet manager, so the
        // renderer can check that ship's state every frame.
        renderer.flagship = engine.getFleetManager(FleetSide.ENEMY).getShipFor(flagship);

        engine.addLayeredRenderingPlugin(renderer);
    }

    /**
     * Holds the glow state, with elapsed time driving the pulse and fadeLevel (from 0 to 1)
     * scaling it. fadeLevel starts at 1 and only falls once fading has begun, because isFadingOut
     * is never reset.
     */
    private static class AmbientRenderer extends BaseCombatLayeredRenderingPlugin {
        ShipAPI flagship;
        private float elapsed = 0f;
        private float fadeLevel = 1f;
        private boolean isFlagshipDeployed; // 旗舰是否已经被部署
        private boolean isFadingOut;       // 是否已经进入淡出程序

        // --- 淡出速度常量 ---
        private static final float FADE_OUT_DURATION = 5.0f; // 渐变完全消失需要 5 秒

        @Override
        public void render(CombatEngineLayers layer, ViewportAPI viewport) {
            if (fadeLevel <= 0f) {
                return;
            }

            float x = viewport.getLLX();
            float y = viewport.getLLY();
            float w = viewport.getVisibleWidth();
            float h = viewport.getVisibleHeight();

            // The pulse stays between 0 and 0.6 because the product of three sines lies in [-1,
            // 1]. At elapsed 0 it is 0.3, and it is multiplied by fadeLevel, so 2.5 seconds into
            // the fade-out the glow is at half strength.
            float pulse = 0.3f + 0.3f * (float) Math.sin(elapsed * 0.8f) * (float) Math.sin(elapsed * 0.4f) * (float) Math.cos(elapsed * 1.2f);
            float currentAlpha = pulse * fadeLevel;
            if (currentAlpha <= 0.001f) return;

            float r = 0.1f;
            float g = 0.5f;
            float b = 0.9f;

            // Each edge band is 18% of the shorter viewport side, e.g. 1080 * 0.18 = 194.4 units
            // for a 1920x1080 view.
            float thickness = Math.min(w, h) * 0.18f;

            // Saves the enable, colour and line state so the texture and blend changes below are
            // undone by glPopAttrib and do not affect later rendering. Blending with GL_ONE adds
            // the colour onto the scene, which brightens it.
            GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT | GL11.GL_LINE_BIT);
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);

            // Draws four quads, one per edge, each at full alpha on the screen edge and at zero
            // alpha toward the inside, so every band fades into the centre.
            GL11.glBegin(GL11.GL_QUADS);
            GL11.glColor4f(r, g, b, currentAlpha);
            GL11.glVertex2f(x, y);
            GL11.glVertex2f(x, y + h);
            GL11.glColor4f(r, g, b, 0f);
            GL11.glVertex2f(x + thickness, y + h);
            GL11.glVertex2f(x + thickness, y);

            GL11.glColor4f(r, g, b, 0f);
            GL11.glVertex2f(x + w - thickness, y);
            GL11.glVertex2f(x + w - thickness, y + h);
            GL11.glColor4f(r, g, b, currentAlpha);
            GL11.glVertex2f(x + w, y + h);
            GL11.glVertex2f(x + w, y);

            GL11.glColor4f(r, g, b, currentAlpha);
            GL11.glVertex2f(x, y);
            GL11.glColor4f(r, g, b, 0f);
            GL11.glVertex2f(x, y + thickness);
            GL11.glVertex2f(x + w, y + thickness);
            GL11.glColor4f(r, g, b, currentAlpha);
            GL11.glVertex2f(x + w, y);

            GL11.glColor4f(r, g, b, 0f);
            GL11.glVertex2f(x, y + h - thickness);
            GL11.glColor4f(r, g, b, currentAlpha);
            GL11.glVertex2f(x, y + h);
            GL11.glVertex2f(x + w, y + h);
            GL11.glColor4f(r, g, b, 0f);
            GL11.glVertex2f(x + w, y + h - thickness);
            GL11.glEnd();

            GL11.glPopAttrib();
        }

        public void advance(float amount) {
            elapsed += amount;

            // Before deployment the ship is not in play, so it counts as dead. A null flagship
            // therefore never becomes deployed, and the glow stays at full strength for the whole
            // battle.
            boolean flagshipDead = flagship == null || flagship.isExpired() || !flagship.isAlive() || !Global.getCombatEngine().isInPlay(flagship);

            // Deployment is latched the first time the ship is alive and in play, so a later death
            // or retreat can be told apart from not yet having arrived.
            if (!isFlagshipDeployed && !flagshipDead) {
                isFlagshipDeployed = true;
            }

            if (isFlagshipDeployed && flagshipDead) {
                isFadingOut = true;
            }

            if (isFadingOut) {
                // Subtracting amount / 5 each frame empties fadeLevel in five seconds, e.g. 1/300
                // per frame at 60 frames per second.
                fadeLevel -= amount / FADE_OUT_DURATION;
                if (fadeLevel < 0f) {
                    fadeLevel = 0f;
                }
            } else if (fadeLevel < 1f) {
                fadeLevel += amount / 1.0f;
                if (fadeLevel > 1f) fadeLevel = 1f;
            }
        }

        @Override
        public EnumSet<CombatEngineLayers> getActiveLayers() {
            return EnumSet.of(CombatEngineLayers.JUST_BELOW_WIDGETS);
        }

        @Override
        public float getRenderRadius() {
            // An unlimited radius keeps the plugin from being culled, since it draws around the
            // whole viewport.
            return Float.MAX_VALUE;
        }

        @Override
        public boolean isExpired() {
            // The plugin ends only after a fade-out has fully finished, and it is then removed
            // from the engine.
            return isFadingOut && fadeLevel <= 0f;
        }
    }

}
