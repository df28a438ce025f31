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

    public void setColorAlpha(float alpha) {
        color = new Color(color.getRed(), color.getGreen(), color.getBlue(), Math.round(Math.max(0f, Math.min(1f, alpha)) * 255f));
    }

    public float getColorAlpha() {
        return color.getAlpha() / 255f;
    }
}
