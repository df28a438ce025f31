/*
 * Reads this weapon's charge level every frame and returns early when it is below 1%; after that
 * check nothing else happens in the frame.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.WeaponSlotAPI;

import java.util.ArrayList;
import java.util.List;

public class Silent_LongNightSpinalGunEFP implements EveryFrameWeaponEffectPlugin {
    final List<WeaponSlotAPI> slots = new ArrayList<>();

    @Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
        float frac = weapon.getChargeLevel();
        if (frac < 0.01f) {
            return;
        }
    }
}
