/* Stand-in for the game's CombatEngineAPI: only the members the mod calls. */
package com.fs.starfarer.api.combat;

import java.awt.Color;
import java.util.List;
import java.util.Map;

import com.fs.starfarer.api.mission.FleetSide;
import org.lwjgl.util.vector.Vector2f;

public interface CombatEngineAPI {
    boolean isPaused();
    float getElapsedInLastFrame();
    float getTotalElapsedTime(boolean includePaused);
    Map<String, Object> getCustomData();
    ShipAPI getPlayerShip();
    void maintainStatusForPlayerShip(Object key, String spriteName, String title, String data, boolean isDebuff);
    CombatFleetManagerAPI getFleetManager(FleetSide side);
    CombatFleetManagerAPI getFleetManager(int owner);
    List<DamagingProjectileAPI> getProjectiles();
    CollisionGridAPI getAllObjectGrid();
    CollisionGridAPI getAiGridShips();
    CollisionGridAPI getAiGridMissiles();
    void addPlugin(EveryFrameCombatPlugin plugin);
    CombatEntityAPI addLayeredRenderingPlugin(CombatLayeredRenderingPlugin plugin);
    void removeEntity(CombatEntityAPI entity);
    void applyDamage(CombatEntityAPI target, Vector2f point, float damage, DamageType type, float emp,
                     boolean bypassShields, boolean dealsSoftFlux, Object source);
    void addFloatingDamageText(Vector2f loc, float damage, Color color, CombatEntityAPI attachedTo, CombatEntityAPI source);
    void addSmoothParticle(Vector2f loc, Vector2f vel, float size, float brightness, float duration, Color color);
    void addNebulaParticle(Vector2f loc, Vector2f vel, float size, float endSizeMult, float rampUpFraction,
                           float fullBrightnessFraction, float totalDuration, Color color);
    EmpArcEntityAPI spawnEmpArcVisual(Vector2f from, CombatEntityAPI fromAnchor, Vector2f to, CombatEntityAPI toAnchor,
                                      float thickness, Color fringe, Color core);
}
