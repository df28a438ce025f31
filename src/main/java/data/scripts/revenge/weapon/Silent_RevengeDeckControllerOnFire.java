/*
 * Turns a shot of the launch weapon into a state change on the wing record that the core
 * controller published, and always deletes the fired projectile so nothing actually flies.
 */
package data.scripts.revenge.weapon;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;

import data.scripts.revenge.SilentRevengeWingData;
import data.scripts.revenge.SilentRevengeWingState;

public class Silent_RevengeDeckControllerOnFire implements OnFireEffectPlugin {
    @Override
    public void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine) {
        SilentRevengeWingData wing = (SilentRevengeWingData) weapon.getCustom();

        // Only a holding record starts charging; in any other state the spent ammo is given back,
        // so firing out of turn costs nothing.
        if (wing.getState() == SilentRevengeWingState.HOLD) {
            wing.transferTo(SilentRevengeWingState.CHARGING);
        } else {
            //只能发射一个
            //而发射多个子弹的弹幕容易被下面代码抹掉ID
            weapon.getAmmoTracker().addOneAmmo();
        }

        //清理掉子弹
        engine.removeEntity(projectile);
    }
}
