/* Stand-in for the game's DamageType: only the members the mod calls. */
package com.fs.starfarer.api.combat;

public enum DamageType {
    HIGH_EXPLOSIVE(2f), FRAGMENTATION(0.25f), ENERGY(1f), OTHER(1f);

    private final float armorMult;

    DamageType(float armorMult) {
        this.armorMult = armorMult;
    }

    public float getArmorMult() {
        return armorMult;
    }
}
