/*
 * Steers one projectile toward the ship its source was targeting when it fired, and runs as a
 * combat plugin on every unpaused frame. Each frame it rotates the velocity vector toward the
 * target without changing its length. The turn per frame is capped by a minimum turning radius, so
 * faster shots turn more per second. The plugin removes itself once the target is null or expired,
 * or the shot has left play.
 */
package data.scripts.watcher.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.util.Misc;

import java.util.List;

import org.lazywizard.lazylib.MathUtils;
import org.lwjgl.util.vector.Vector2f;

public class Silent_SingularitySpinalGunHoming extends BaseEveryFrameCombatPlugin {
    private static final float MIN_TURNING_RADIUS = 1000f;

    private final DamagingProjectileAPI proj;
    private final ShipAPI target;

    public Silent_SingularitySpinalGunHoming(DamagingProjectileAPI proj) {
        this.proj = proj;
        // The target is captured once at creation, so later target changes by the source do not
        // redirect the shot.
        this.target = proj.getSource().getShipTarget();
    }

    @Override
    public void advance(float amount, List<InputEventAPI> events) {
        if (Global.getCombatEngine().isPaused()) return;

        if (target == null || target.isExpired() || !Global.getCombatEngine().isEntityInPlay(proj)) {
            Global.getCombatEngine().removePlugin(this);
            return;
        }

        Vector2f vel = proj.getVelocity();
        float speed = (float)Math.sqrt(vel.x * vel.x + vel.y * vel.y);
        // Below 1 unit per second the heading is too unreliable to steer.
        if (speed < 1f) return;

        // 目标方向
        float angle = Misc.getAngleInDegrees(proj.getLocation(), target.getLocation());

        // 当前速度方向
        float velAngle = (float)Math.toDegrees(Math.atan2(vel.y, vel.x));

        // 角度差
        float delta = MathUtils.getShortestRotation(velAngle, angle);
        // Within 1 degree of the target direction, the shot is left unchanged.
        if (Math.abs(delta) < 1f) {
            // 基本对准，不调整
            return;
        }

        // 根据速度计算最大转弯角速度
        float maxTurnRate = speed / MIN_TURNING_RADIUS; // 弧度/秒
        // The angular rate is speed divided by radius. For example, 800 units per second gives 0.8
        // radians, about 45.8 degrees per second, or about 0.76 degrees at one sixtieth of a
        // second per frame.
        maxTurnRate = (float)Math.toDegrees(maxTurnRate);

        // 本帧最大旋转角
        float turnThisFrame = Math.min(maxTurnRate * amount, Math.abs(delta));
        // The sign of delta chooses the turn direction, following the shortest rotation.
        if (delta < 0) turnThisFrame = -turnThisFrame;

        float rad = (float)Math.toRadians(turnThisFrame);
        float cos = (float)Math.cos(rad);
        float sin = (float)Math.sin(rad);

        // This standard 2D rotation preserves the speed and changes only the direction.
        float newVx = vel.x * cos - vel.y * sin;
        float newVy = vel.x * sin + vel.y * cos;

        vel.x = newVx;
        vel.y = newVy;
        // Facing is set to the new heading so the sprite points along its path.
        proj.setFacing((float)Math.toDegrees(Math.atan2(vel.y, vel.x)));
    }
}
