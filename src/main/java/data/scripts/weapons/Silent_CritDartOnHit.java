/*
 * When a projectile from a ship hits another ship, gives the shooter two listeners for five
 * seconds. One adds 20 percent to the damage the shooter deals to that particular ship. The other
 * makes the struck ship jitter and, once five seconds have passed, removes both listeners. Each
 * hit adds its own pair of listeners, so hits landing inside the window stack separate bonuses,
 * each under its own id.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.AdvanceableListener;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;
import com.fs.starfarer.api.combat.listeners.DamageDealtModifier;
import com.fs.starfarer.api.util.Misc;

import org.lwjgl.util.vector.Vector2f;

public class Silent_CritDartOnHit implements OnHitEffectPlugin {
    @Override
    public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine) {
        ShipAPI source = projectile.getSource();
        if (source == null) {
            return;
        }
        if (target instanceof ShipAPI) {
            final ShipAPI targetShip = (ShipAPI) target;
            DamageDealtModifier listener;
            // The listener is kept in a local so the timer listener below can remove exactly this
            // instance.
            source.addListener(listener = new DamageDealtModifier() {
                @Override
                public String modifyDamageDealt(Object param, CombatEntityAPI target, DamageAPI damage, Vector2f point, boolean shieldHit) {
                    if (target == targetShip) {
                        // hashCode() here is the anonymous listener's own, so each hit's modifier
                        // id is unique and the same id is returned to the engine.
                        damage.getModifier().modifyPercent("silent" + hashCode(), 20f);
                        return "silent" + hashCode();
                    }
                    return null;
                }
            });
            source.addListener(new AdvanceableListener() {
                float elapsed = 0f;
                @Override
                public void advance(float amount) {
                    elapsed += amount;
                    // Jitter strength is min(0.6, elapsed, 5 - elapsed). For example it is 0.3 at
                    // 0.3 s, holds 0.6 from 0.6 s to 4.4 s, is 0.2 at 4.8 s and reaches 0 at 5 s.
                    targetShip.setJitter(this, Misc.getHighlightColor(), Math.min(0.6f, Math.min(elapsed, 5f - elapsed)), 1, 5f);
                    if (elapsed < 5f) return;
                    // The timer listener removes itself and the damage listener together, so the
                    // bonus ends on the same frame the jitter does.
                    source.removeListener(this);
                    source.removeListener(listener);
                }
            });
        }
    }
}
