/*
 * Provides static helpers for combat and campaign code. They repair hull and armor with a
 * caller-given rate, open an interaction dialog through a short-lived entity, build BoxUtil sprite
 * particles that may drift, and draw a fading after-image trail behind an entity. They also find
 * enemy ships inside a fan-shaped area and build an orthographic matrix from the viewport. The fan
 * search first takes ships from a grid box, then tests each through cheaper checks before costlier
 * ones.
 */
package data.scripts.util;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CustomCampaignEntityAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.combat.ArmorGridAPI;
import com.fs.starfarer.api.combat.BaseCombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.BoundsAPI;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.function.BiFunction;

import org.boxutil.base.BaseControlData;
import org.boxutil.base.api.RenderDataAPI;
import org.boxutil.units.standard.entity.SpriteEntity;
import org.lazywizard.lazylib.CollisionUtils;
import org.lazywizard.lazylib.MathUtils;
import org.lwjgl.util.vector.Matrix4f;
import org.lwjgl.util.vector.Vector2f;

public class SilentUtil {

	private SilentUtil() {}

	public static void fixHull(ShipAPI ship, float amount, BiFunction<ShipAPI, Float, Float> recoveryValue) {
		float maxHp = ship.getMaxHitpoints();
		// The callback gets the ship and frame amount and returns the hitpoints to add; only the
		// upper end is capped at max hitpoints.
		float hp = ship.getHitpoints() + recoveryValue.apply(ship, amount);
		if (hp > maxHp) {
			hp = maxHp;
		}

		ship.setHitpoints(hp);
	}

	public static void fixArmor(ShipAPI ship, float amount, BiFunction<ShipAPI, Float, Float> recoveryValue) {
		ArmorGridAPI gridAPI = ship.getArmorGrid();
		float maxArmor = gridAPI.getMaxArmorInCell();
		float[][] grid = gridAPI.getGrid();
		for (int i = 0; i < grid.length; i++) {
			for (int j = 0; j < grid[i].length; j++) {
				// The callback runs once per armor cell, so its value may differ from cell to
				// cell; each cell is capped at the grid's max armor per cell.
				float curr = gridAPI.getArmorValue(i, j) + recoveryValue.apply(ship, amount);
				if (curr > maxArmor) {
					curr = maxArmor;
				}

				gridAPI.setArmorValue(i, j, curr);
			}
		}
	}

	public static SectorEntityToken createDialog(String tag) {
		CampaignFleetAPI player = Global.getSector().getPlayerFleet();
		// A temporary custom entity is placed on the player fleet and tagged so dialog code can
		// recognize it by that tag.
		CustomCampaignEntityAPI e = player.getContainingLocation().addCustomEntity(null, "", "mission_location", "neutral");
		e.setLocation(player.getLocation().x, player.getLocation().y);
		e.addTag(tag);
		Global.getSector().getCampaignUI().showInteractionDialog(e);
		// The entity is removed from its location right after the dialog opens, so the returned
		// token is no longer in that location.
		player.getContainingLocation().removeEntity(e);
		return e;
	}

	public static SpriteEntity createParticle(Vector2f loc, Vector2f vel, float facing, float in, float full, float out, String spriteName, Color color) {
		SpriteEntity particle = createParticle(loc, facing, in, full, out, spriteName, color);
		SilentControlData data = new SilentControlData();
		data.facing = facing;
		// The control data keeps its own copies of loc and vel, so moving the particle never
		// changes the caller's vectors.
		data.vel = new Vector2f(vel);
		data.loc = new Vector2f(loc);
		particle.setControlData(data);

		return particle;
	}

	public static SpriteEntity createParticle(Vector2f loc, float facing, float in, float full, float out, String spriteName, Color color) {
		SpriteEntity particleEntity = new SpriteEntity();
		particleEntity.setGlobalTimer(in, full, out);
		particleEntity.getMaterialData().setColor(color);
		particleEntity.setAdditiveBlend();
		particleEntity.setLocation(loc);
		SpriteAPI sprite = Global.getSettings().getSprite(spriteName);
		// The particle's base size is taken from the sprite's own width and height.
		particleEntity.setBaseSizePerTiles(sprite.getWidth(), sprite.getHeight());
		particleEntity.setDiffuseSprite(sprite);
		particleEntity.setLayer(CombatEngineLayers.ABOVE_PARTICLES_LOWER);
		return particleEntity;
	}

	public static void applyAfterImage(String spriteName, CombatEntityAPI entity, Color color,
	                                   int maxNodes, float spawnInterval, float nodeLifespan,
	                                   float baseAlpha, float emissionDuration) {
		Global.getCombatEngine().addLayeredRenderingPlugin(new AfterImageRenderer(spriteName, entity, color, maxNodes, spawnInterval, nodeLifespan, baseAlpha, emissionDuration));
	}

	public static List<ShipAPI> getTargetInFan(ShipAPI source, Vector2f sourceLoc, float facing, float range, float halfAngleRange) {
		// The grid search box lies along the facing, and getTargetList then keeps only live enemy
		// ships inside the fan of the given range and half-angle.
		Iterator<Object> it = getIterator(range, sourceLoc, facing);
		return getTargetList(source, sourceLoc, facing, it, range, halfAngleRange);
	}

	private static List<ShipAPI> getTargetList(ShipAPI source, Vector2f sloc, float theta, Iterator<Object> it, float range, float halfAngleRange) {

		List<ShipAPI> seq = new ArrayList<>();
		while (it.hasNext()) {
			Object candidate = it.next();
			if (!(candidate instanceof ShipAPI)) continue;
			ShipAPI potTarget = (ShipAPI) candidate;
			if (!potTarget.isAlive()) continue;
			if (potTarget.getOwner() == source.getOwner()) continue;

			Vector2f tloc = potTarget.getLocation();

			float dx = tloc.x - sloc.x;
			float dy = tloc.y - sloc.y;
			float d2 = dx * dx + dy * dy;
			// Coarse filter: with range 1000, a ship 1100 away with radius 150 gives 950 and
			// passes.
			if (Math.sqrt(d2) - potTarget.getCollisionRadius() > range) continue;

			// These give the fan's unit direction and the cosine of its half-angle, shared by
			// every checkPoint call for this target.
			double rad = Math.toRadians(theta);
			double nx = Math.cos(rad);
			double ny = Math.sin(rad);
			double cosRange = Math.cos(Math.toRadians(halfAngleRange));
			// The cheapest test comes first: if the ship's center is inside the fan, the bounds
			// are never read.
			if (checkPoint(sloc, tloc, range, nx, ny, cosRange)) {
				seq.add(potTarget);
				continue;
			}
			if (potTarget.getExactBounds() == null) continue;

			potTarget.getExactBounds().update(tloc, potTarget.getFacing());
			List<BoundsAPI.SegmentAPI> segs = potTarget.getExactBounds().getSegments();
			if (segs == null || segs.isEmpty()) continue;
			boolean found = false;
			for (BoundsAPI.SegmentAPI seg: segs) {
				// The bounds were just placed at the ship's location and facing, so the segment
				// endpoints are in world space; one endpoint inside the fan is enough.
				if (checkPoint(sloc, seg.getP1(), range, nx, ny, cosRange)
						||
						checkPoint(sloc, seg.getP2(), range, nx, ny, cosRange)
				) {
					seq.add(potTarget);
					found = true;
					break;
				}
			}
			if (found) continue;
			// Fall back to a ray along the fan's center line against the hull bounds
			if (CollisionUtils.getCollisionPoint(sloc, MathUtils.getPointOnCircumference(sloc, range, theta), potTarget) != null ) {
				seq.add(potTarget);
			}
		}

		return seq;
	}

	private static Iterator<Object> getIterator(float range, Vector2f loc, float theta) {
		// The box is centered halfway along the facing and is 2*range wide, so along the facing it
		// reaches 1.5*range ahead and 0.5*range behind the source.
		Vector2f center = MathUtils.getPointOnCircumference(loc, range/2.0f, theta);
		float searchSize = range*2.0f;

		return Global.getCombatEngine().getShipGrid().getCheckIterator(center, searchSize, searchSize);
	}

	/**
	 * A point passes when it is within range and within halfAngle of the facing. With halfAngle 30
	 * the cosine limit is 0.866, so a point 45 degrees off, at 0.707, fails. A point at the source
	 * itself divides by zero, and the NaN result fails the test.
	 */
	private static boolean checkPoint(Vector2f sloc, Vector2f tloc, float range, double nx, double ny, double cosRange) {
		float dx = tloc.x - sloc.x;
		float dy = tloc.y - sloc.y;
		float d2 = dx * dx + dy * dy;
		if (d2 > range * range) return false;

		double dist = Math.sqrt(d2);
		double cos = (dx * nx + dy * ny) / dist;

		return cos >= cosRange;
	}

	public static class AfterImageRenderer extends BaseCombatLayeredRenderingPlugin {

		private static class TrailNode {
			float x, y, angle, age;
			boolean active;
		}

		private final CombatEntityAPI entity;
		private final SpriteAPI sprite;
		/**
		 * A ring buffer: tail is the oldest live node, head is the slot for the next spawn, and
		 * activeCount is how many are live.
		 */
		private final TrailNode[] nodes;
		private int head = 0;
		private int tail = 0;
		private int activeCount = 0;
		private final float baseAlpha;
		private final float emissionDuration;

		private final float spawnInterval;
		private final float nodeLifespan;

		private float elapsed = 0f;
		private float timeSinceLastSpawn = 0f;

		public AfterImageRenderer(String spriteName, CombatEntityAPI entity, Color color, int maxNodes,
								  float spawnInterval, float nodeLifespan, float baseAlpha, float emissionDuration) {
			this.entity = entity;
			this.sprite = Global.getSettings().getSprite(spriteName);
			this.sprite.setColor(color);
			this.baseAlpha = baseAlpha;
			this.emissionDuration = emissionDuration;
			this.spawnInterval = spawnInterval;
			this.nodeLifespan = nodeLifespan;

			this.nodes = new TrailNode[maxNodes];
			for (int i = 0; i < maxNodes; i++) {
				nodes[i] = new TrailNode();
			}
		}

		@Override
		public void advance(float amount) {
			if (Global.getCombatEngine().isPaused()) return;

			elapsed += amount;

			// Nodes spawn in order and all age by the same amount, so expired ones sit at the
			// tail. Expiring one moves tail forward, and the paired i-- and activeCount-- keep the
			// loop over the nodes still left.
			int current = tail;
			for (int i = 0; i < activeCount; i++) {
				nodes[current].age += amount;
				if (nodes[current].age >= nodeLifespan) {
					nodes[current].active = false;
					tail = (tail + 1) % nodes.length;
					activeCount--;
					i--;
				}
				current = (current + 1) % nodes.length;
			}

			// Emission stops once emissionDuration passes or the entity expires, but nodes already
			// out keep fading.
			boolean isEmitting = (elapsed < emissionDuration) && (entity != null && !entity.isExpired());
			if (isEmitting) {
				timeSinceLastSpawn += amount;

				if (timeSinceLastSpawn > spawnInterval) {
					// Resetting to 0 drops any overshoot, so at most one node spawns per frame;
					// with a 0.05 interval and 0.1 frames, that is one node per frame, not two.
					timeSinceLastSpawn = 0f;

					// When the buffer is full, the oldest node is dropped to make room.
					if (activeCount == nodes.length) {
						nodes[tail].active = false;
						tail = (tail + 1) % nodes.length;
						activeCount--;
					}

					TrailNode node = nodes[head];
					node.x = entity.getLocation().x;
					node.y = entity.getLocation().y;
					// The node's angle is the entity's facing minus 90 degrees.
					node.angle = entity.getFacing() - 90f;
					node.age = 0f;
					node.active = true;

					head = (head + 1) % nodes.length;
					activeCount++;
				}
			}
		}

		@Override
		public void render(CombatEngineLayers layer, ViewportAPI viewport) {
			if (activeCount == 0) return;

			int current = tail;
			for (int i = 0; i < activeCount; i++) {
				TrailNode node = nodes[current];
				if (node.active) {
					// With lifespan 0.5 and age 0.25, the node draws at half of baseAlpha.
					float lifeRatio = 1f - (node.age / nodeLifespan);
					lifeRatio = Math.max(0f, Math.min(1f, lifeRatio));

					sprite.setAlphaMult(baseAlpha * lifeRatio);
					sprite.setAngle(node.angle);
					sprite.renderAtCenter(node.x, node.y);
				}
				current = (current + 1) % nodes.length;
			}
		}

		@Override
		public float getRenderRadius() {
			return Float.MAX_VALUE;
		}

		@Override
		public boolean isExpired() {
			boolean isEmitting = (elapsed < emissionDuration) && (entity != null && !entity.isExpired());
			// The renderer stays until emission has stopped and the last node has faded, so the
			// trail outlives the entity.
			return !isEmitting && (this.activeCount == 0);
		}

		@Override
		public EnumSet<CombatEngineLayers> getActiveLayers() {
			return EnumSet.of(CombatEngineLayers.BELOW_SHIPS_LAYER);
		}
	}

	/**
	 * Moves a drifting particle by vel times frame time each frame and pushes the new position and
	 * the fixed facing to the entity; nothing moves while paused.
	 */
	private static class SilentControlData extends BaseControlData {

		Vector2f vel;
		Vector2f loc;
		float facing;

		@Override
		public void controlBeforeRenderingAdvance(RenderDataAPI renderEntity, float lastFrameAmount) {
			if (Global.getCombatEngine().isPaused()) return;
			loc.x += vel.x * lastFrameAmount;
			loc.y += vel.y * lastFrameAmount;
			renderEntity.setStateVanilla(loc, facing);
		}
	}

	/**
	 * 按视口生成正交投影矩阵
	 */
	public static Matrix4f genViewportMatrix(ViewportAPI vp, Matrix4f m) {
		float l = vp.getLLX();
		float b = vp.getLLY();
		float r = l + vp.getVisibleWidth();
		float t = b + vp.getVisibleHeight();

		if (m == null)
			m = new Matrix4f();

		// Maps the visible world rectangle to -1..1. With l 0 and r 1000, x 500 gives 500 * 0.002
		// - 1 = 0.
		m.m00 = 2.0F/(r - l);
		m.m11 = 2.0F/(t - b);
		m.m22 = -1.0F;
		// m30 and m31 hold the translation in this matrix's layout. Only the listed entries are
		// written, so a reused matrix keeps its other entries as they were.
		m.m30 = -(r + l)/(r - l);
		m.m31 = -(t + b)/(t - b);
		m.m32 = 0.0F;
		m.m33 = 1.0F;
		return m;
	}
}
