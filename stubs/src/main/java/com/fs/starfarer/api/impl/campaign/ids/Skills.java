/* Stand-in for the game's Skills ids: only the ids the mod names. */
package com.fs.starfarer.api.impl.campaign.ids;

public class Skills {
    public static final String COMBAT_ENDURANCE = "combat_endurance";
    public static final String IMPACT_MITIGATION = "impact_mitigation";
    public static final String HELMSMANSHIP = "helmsmanship";
    public static final String MISSILE_SPECIALIZATION = "missile_specialization";
    public static final String FLUX_REGULATION = "flux_regulation";
    public static final String DAMAGE_CONTROL = "damage_control";
}
