/* Stand-in for the game's RiftLightningEffect: only the members the mod calls. */
package com.fs.starfarer.api.impl.combat.dweller;

public class RiftLightningEffect {
}
