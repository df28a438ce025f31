/* Stand-in for the game's RiftLightningEffect: the constant the mod reads. */
package com.fs.starfarer.api.impl.combat.dweller;

public class RiftLightningEffect {
    public static final float RIFT_LIGHTNING_SPEED = 10000f;
}
