/* Stand-in for the game's DamagingExplosionSpec: the numbers of an explosion that deals damage, kept as given. */
package com.fs.starfarer.api.loading;

import java.awt.Color;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.DamageType;

public class DamagingExplosionSpec {
    public float duration, radius, coreRadius, maxDamage, minDamage;
    public CollisionClass collisionClass, collisionClassByFighter;
    public float particleSizeMin, particleSizeRange, particleDuration;
    public int particleCount;
    public Color particleColor, explosionColor;
    public DamageType damageType = DamageType.HIGH_EXPLOSIVE;
    public float detailedExplosionFlashRadius;
    public Color detailedExplosionFlashColorFringe, detailedExplosionFlashColorCore;

    public DamagingExplosionSpec(float duration, float radius, float coreRadius, float maxDamage, float minDamage,
                                 CollisionClass collisionClass, CollisionClass collisionClassByFighter,
                                 float particleSizeMin, float particleSizeRange, float particleDuration,
                                 int particleCount, Color particleColor, Color explosionColor) {
        this.duration = duration;
        this.radius = radius;
        this.coreRadius = coreRadius;
        this.maxDamage = maxDamage;
        this.minDamage = minDamage;
        this.collisionClass = collisionClass;
        this.collisionClassByFighter = collisionClassByFighter;
        this.particleSizeMin = particleSizeMin;
        this.particleSizeRange = particleSizeRange;
        this.particleDuration = particleDuration;
        this.particleCount = particleCount;
        this.particleColor = particleColor;
        this.explosionColor = explosionColor;
    }

    public void setDamageType(DamageType damageType) {
        this.damageType = damageType;
    }

    public void setDetailedExplosionFlashRadius(float radius) {
        detailedExplosionFlashRadius = radius;
    }

    public void setDetailedExplosionFlashColorFringe(Color color) {
        detailedExplosionFlashColorFringe = color;
    }

    public void setDetailedExplosionFlashColorCore(Color color) {
        detailedExplosionFlashColorCore = color;
    }
}
