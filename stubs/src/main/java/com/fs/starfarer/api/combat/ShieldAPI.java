/* Stand-in for the game's ShieldAPI: only the members the mod calls. */
package com.fs.starfarer.api.combat;

import java.awt.Color;
public interface ShieldAPI {
    float getFacing();
    boolean isOn();
    float getArc();
    void setArc(float arc);
    float getFluxPerPointOfDamage();
    Color getInnerColor();
    void setInnerColor(Color color);
    Color getRingColor();
    void setRingColor(Color color);
}
