/* Stand-in for the game's ShipAPI: only the members the mod calls. */
package com.fs.starfarer.api.combat;

import java.awt.Color;
import java.util.List;
import com.fs.starfarer.api.graphics.SpriteAPI;
import org.lwjgl.util.vector.Vector2f;

public interface ShipAPI extends CombatEntityAPI {
    float getMaxHitpoints();
    float getHitpoints();
    void setHitpoints(float hitpoints);
    ArmorGridAPI getArmorGrid();
    boolean isAlive();
    enum HullSize { DEFAULT, FIGHTER, FRIGATE, DESTROYER, CRUISER, CAPITAL_SHIP }

    String getId();
    HullSize getHullSize();
    ShipHullSpecAPI getHullSpec();
    ShipVariantAPI getVariant();
    MutableShipStatsAPI getMutableStats();
    FluxTrackerAPI getFluxTracker();
    float getFluxLevel();
    float getCurrFlux();
    float getMaxFlux();
    float getHullLevel();
    boolean isHulk();
    boolean isFighter();
    boolean isPhased();
    void setPhased(boolean phased);
    float getAlphaMult();
    void setExtraAlphaMult(float mult);
    float getExtraAlphaMult2();
    void setExtraAlphaMult2(float mult);
    void setJitterUnder(Object source, Color color, float intensity, int copies, float range);
    void setJitterUnder(Object source, Color color, float intensity, int copies, float minRange, float range);
    SpriteAPI getSpriteAPI();
    ShipEngineControllerAPI getEngineController();
    ShipSystemAPI getSystem();
    ShipSystemAPI getPhaseCloak();
    void useSystem();
    void giveCommand(ShipCommand command, Object param, int groupNumber);
    void blockCommandForOneFrame(ShipCommand command);
    Vector2f getShieldCenterEvenIfNoShield();
    float getShieldRadiusEvenIfNoShield();
    List<WeaponAPI> getAllWeapons();
    List<FighterWingAPI> getAllWings();
    FighterWingAPI getWing();
    ShipAPI getShipTarget();
    ShipAPI getParentStation();
    List<ShipAPI> getChildModulesCopy();
    void addListener(Object listener);
    void removeListener(Object listener);
    void removeListenerOfClass(Class<?> c);
    boolean hasListenerOfClass(Class<?> c);
    <T> List<T> getListeners(Class<T> c);
    void setJitter(Object source, Color color, float intensity, int copies, float range);
    void setShipTarget(ShipAPI target);
    void syncWithArmorGridState();
}
