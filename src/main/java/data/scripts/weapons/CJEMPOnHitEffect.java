/*
 * On a projectile hit against a ship, picks an EMP amount from the firing weapon's id and spawns a
 * shield-piercing EMP arc at that ship that carries no normal damage, then adds a glow at the hit
 * point. A null hit point, a non-ship target or a projectile with no weapon produces nothing.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class CJEMPOnHitEffect implements OnHitEffectPlugin
{
	
	private static final Color FRINGE_COLOR = new Color(100, 255, 200);
	private static final Color CORE_COLOR = new Color(200, 255, 255);
	
	private static final Vector2f ZERO = new Vector2f();
	@Override
	public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine)
	{
		if (point == null)	return;
		
		if (target instanceof ShipAPI ship)
		{
			WeaponAPI weapon = projectile.getWeapon();
			if (weapon == null)	return;
			//获取发射这个武器的id，用于不同武器间电弧参数区分
			String weaponId=weapon.getId();
			// Ids other than the two listed fall back to 60, so "tianzai" and unknown weapons
			// currently give the same EMP.
			float emp=0;
			if("tianzai".equals(weaponId))
			{
				//天灾电力伤害60
				emp = 60f;
			}
			else if("shalushike".equals(weaponId))
			{
				//杀戮每发电力伤害100
				emp = 100f;
			}
			else
			{
				//默认的电力伤害,可自行调整
				emp = 60f;
			}

				// Damage is 0, so the arc only applies EMP and the fragmentation type has no
				// amount to scale.
				float dam = 0f;
				// The struck ship is passed twice, once as the arc's anchor and once as its EMP
				// target. The 100000 range is far larger than the point-to-ship distance, and no
				// impact sound is given.
				engine.spawnEmpArcPierceShields(projectile.getSource(), point, ship, ship, DamageType.FRAGMENTATION, dam, emp,

					100000f, null, 20f,FRINGE_COLOR, CORE_COLOR);

			engine.addSmoothParticle(point, ZERO, 300f, 1f, 0.75f, FRINGE_COLOR);
		}
	}
}
