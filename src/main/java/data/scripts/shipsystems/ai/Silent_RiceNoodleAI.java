/*
 * Decides each frame whether the AI ship should trigger its Silent_RiceNoodle system. It reads
 * that script's public level and timer fields. It only fires when free flux covers the current
 * cost and the nearest enemy is within 1200 units. Levels 0 to 2 fire at once, levels 3 to 7 wait
 * until the timer passes 7, and level 8 or higher never fires.
 */
package data.scripts.shipsystems.ai;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipSystemAIScript;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.util.Misc;

import data.scripts.shipsystems.Silent_RiceNoodle;

import org.lazywizard.lazylib.combat.AIUtils;
import org.lwjgl.util.vector.Vector2f;

public class Silent_RiceNoodleAI implements ShipSystemAIScript {

	private ShipAPI source;
	private ShipSystemAPI system;

	public void init(ShipAPI ship, ShipSystemAPI system, ShipwideAIFlags flags, CombatEngineAPI engine) {
        this.source = ship;
        this.system = system;
	}

	public void advance(float amount, Vector2f missileDangerDir, Vector2f collisionDangerDir, ShipAPI target) {
		// The cast requires this system's script to be a Silent_RiceNoodle.
		Silent_RiceNoodle stat = (Silent_RiceNoodle)system.getScript();

		// Free flux is max minus current; if it is below what the next use costs, nothing is
		// tried.
		if (this.source.getMaxFlux() - this.source.getCurrFlux() < stat.getCurrCost(this.source))
			return;

		boolean combating = false;
		// With no enemy found, or the nearest one at 1200 or farther, combating stays false and
		// the system is not used.
		ShipAPI e = AIUtils.getNearestEnemy(source);
		if (e == null) {
			combating = false;
		} else if (Misc.getDistance(e.getLocation(), this.source.getLocation()) < 1200) {
			combating = true;
		}

		if (combating) {
			if (stat.level >= 8) {
				return;
			} else if (stat.level != 0) {
				if (stat.level >= 3) {
					// From level 3 up, uses are spaced out: the script's timer must have run more
					// than 7 seconds.
					if (stat.timer.elapsed > 7) {
						this.source.giveCommand(ShipCommand.USE_SYSTEM, null, 0);
					}
				} else {
					this.source.giveCommand(ShipCommand.USE_SYSTEM, null, 0);
				}
			} else if (stat.level == 0) {
				this.source.giveCommand(ShipCommand.USE_SYSTEM, null, 0);
			}
		}
	}
}
