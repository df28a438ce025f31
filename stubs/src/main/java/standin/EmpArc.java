/* Stand-in game: an EmpArcEntityAPI: an arc between two points that lasts a moment; it keeps what is set on it. */
package standin;

import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.EmpArcEntityAPI;

import org.lwjgl.util.vector.Vector2f;

public class EmpArc extends CombatEntity implements EmpArcEntityAPI {
    public static final float DURATION = 0.3f;
    public final Vector2f target;
    public final CombatEntityAPI targetEntity;
    public float coreWidth, age;
    public boolean glowAtStart, fadedOutAtStart, singleFlicker;

    public EmpArc(Vector2f from, Vector2f to, CombatEntityAPI targetEntity) {
        location.set(from);
        this.target = new Vector2f(to);
        this.targetEntity = targetEntity;
    }

    public Vector2f getTargetLocation() {
        return target;
    }

    /**
     * This stub renders nothing; these setters only store values the game would use to draw the
     * arc.
     */
    public void setCoreWidthOverride(float width) {
        coreWidth = width;
    }

    public void setRenderGlowAtStart(boolean render) {
        glowAtStart = render;
    }

    public void setFadedOutAtStart(boolean faded) {
        fadedOutAtStart = faded;
    }

    public void setSingleFlickerMode(boolean single) {
        singleFlicker = single;
    }
}
