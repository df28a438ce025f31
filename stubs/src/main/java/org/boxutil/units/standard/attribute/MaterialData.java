/* Stand-in for BoxUtil's MaterialData: keeps the colour set on it. */
package org.boxutil.units.standard.attribute;

import java.awt.Color;

public class MaterialData {
    private Color color = Color.WHITE;

    public void setColor(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }
}
