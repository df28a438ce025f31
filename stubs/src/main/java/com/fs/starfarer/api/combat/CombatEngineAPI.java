/* Stand-in for the game's CombatEngineAPI: only the members the mod calls. */
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import com.fs.starfarer.api.combat.listeners.CombatListenerManagerAPI;
import java.awt.Color;
import java.util.List;
import java.util.Map;
import org.lwjgl.util.vector.Vector2f;

public interface CombatEngineAPI {
    CombatEntityAPI addLayeredRenderingPlugin(CombatLayeredRenderingPlugin plugin);
    boolean isPaused();
    boolean isInPlay(Object object);
    CollisionGridAPI getShipGrid();
    CombatFleetManagerAPI getFleetManager(FleetSide side);
    float getElapsedInLastFrame();
    float getTotalElapsedTime(boolean includePaused);
    Map<String, Object> getCustomData();
    ShipAPI getPlayerShip();
    void maintainStatusForPlayerShip(Object key, String spriteName, String title, String data, boolean isDebuff);
    CombatFleetManagerAPI getFleetManager(int owner);
    List<DamagingProjectileAPI> getProjectiles();
    CollisionGridAPI getAllObjectGrid();
    CollisionGridAPI getAiGridShips();
    CollisionGridAPI getAiGridMissiles();
    void addPlugin(EveryFrameCombatPlugin plugin);
    void removeEntity(CombatEntityAPI entity);
    void applyDamage(CombatEntityAPI target, Vector2f point, float damage, DamageType type, float emp,
                     boolean bypassShields, boolean dealsSoftFlux, Object source);
    void addFloatingDamageText(Vector2f loc, float damage, Color color, CombatEntityAPI attachedTo, CombatEntityAPI source);
    void addSmoothParticle(Vector2f loc, Vector2f vel, float size, float brightness, float duration, Color color);
    void addNebulaParticle(Vector2f loc, Vector2f vel, float size, float endSizeMult, float rampUpFraction,
                           float fullBrightnessFraction, float totalDuration, Color color);
    EmpArcEntityAPI spawnEmpArcVisual(Vector2f from, CombatEntityAPI fromAnchor, Vector2f to, CombatEntityAPI toAnchor,
                                      float thickness, Color fringe, Color core);
    CombatListenerManagerAPI getListenerManager();
    List<ShipAPI> getShips();
    MutableStat getTimeMult();
    boolean isInPlay(CombatEntityAPI entity);
    boolean isEntityInPlay(CombatEntityAPI entity);
    void removePlugin(EveryFrameCombatPlugin plugin);
    CombatEntityAPI spawnProjectile(ShipAPI ship, WeaponAPI weapon, String weaponId, Vector2f point, float angle, Vector2f shipVelocity);
    DamagingProjectileAPI spawnDamagingExplosion(DamagingExplosionSpec spec, ShipAPI source, Vector2f location, boolean canDamageSource);
    void spawnExplosion(Vector2f loc, Vector2f vel, Color color, float size, float duration);
    void addHitParticle(Vector2f loc, Vector2f vel, float size, float brightness, float duration, Color color);
    EmpArcEntityAPI spawnEmpArc(ShipAPI damageSource, Vector2f point, CombatEntityAPI pointAnchor, CombatEntityAPI empTargetEntity,
                                DamageType damageType, float damAmount, float empDamAmount, float maxRange,
                                String impactSoundId, float thickness, Color fringe, Color core, EmpArcEntityAPI.EmpArcParams params);
    EmpArcEntityAPI spawnEmpArcPierceShields(ShipAPI damageSource, Vector2f point, CombatEntityAPI pointAnchor, CombatEntityAPI empTargetEntity,
                                             DamageType damageType, float damAmount, float empDamAmount, float maxRange,
                                             String impactSoundId, float thickness, Color fringe, Color core);
    EmpArcEntityAPI spawnEmpArcPierceShields(ShipAPI damageSource, Vector2f point, CombatEntityAPI pointAnchor, CombatEntityAPI empTargetEntity,
                                             DamageType damageType, float damAmount, float empDamAmount, float maxRange,
                                             String impactSoundId, float thickness, Color fringe, Color core, EmpArcEntityAPI.EmpArcParams params);
    EmpArcEntityAPI spawnEmpArcVisual(Vector2f from, CombatEntityAPI fromAnchor, Vector2f to, CombatEntityAPI toAnchor,
                                      float thickness, Color fringe, Color core, EmpArcEntityAPI.EmpArcParams params);
    void applyDamage(CombatEntityAPI target, Vector2f point, float damage, DamageType type, float emp,
                     boolean bypassShields, boolean dealsSoftFlux, Object source, boolean endOfFrame);
    EmpArcEntityAPI spawnEmpArc(ShipAPI damageSource, Vector2f point, CombatEntityAPI pointAnchor, CombatEntityAPI empTargetEntity,
                                DamageType damageType, float damAmount, float empDamAmount, float maxRange,
                                String impactSoundId, float thickness, Color fringe, Color core);
}
