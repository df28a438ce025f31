/* Stand-in for LazyLib's LazyFont: a font whose strings keep what is set on them; nothing is drawn. */
package org.lazywizard.lazylib.ui;

import java.awt.Color;

public class LazyFont {
    public enum TextAnchor { TOP_LEFT }

    public static LazyFont loadFont(String path) {
        return new LazyFont();
    }

    public DrawableString createText(String text, Color color, float size) {
        return new DrawableString(text, color, size);
    }

    public static class DrawableString {
        public final String text;
        public final Color color;
        public final float size;
        public TextAnchor anchor = TextAnchor.TOP_LEFT;
        public float lastX, lastY;

        DrawableString(String text, Color color, float size) {
            this.text = text;
            this.color = color;
            this.size = size;
        }

        public void setAnchor(TextAnchor anchor) {
            this.anchor = anchor;
        }

        /** No OpenGL here: keeps where it was asked to draw. */
        public void draw(float x, float y) {
            lastX = x;
            lastY = y;
        }
    }
}
