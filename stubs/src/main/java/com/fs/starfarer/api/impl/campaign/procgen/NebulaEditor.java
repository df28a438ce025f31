/* Stand-in for the game's NebulaEditor: clears the hyperspace nebula cells in an arc. */
package com.fs.starfarer.api.impl.campaign.procgen;

import com.fs.starfarer.api.impl.campaign.terrain.HyperspaceTerrainPlugin;

public class NebulaEditor {
    private final HyperspaceTerrainPlugin plugin;

    public NebulaEditor(HyperspaceTerrainPlugin plugin) {
        this.plugin = plugin;
    }

    public void clearArc(float x, float y, float innerRadius, float outerRadius, float startAngle, float endAngle) {
        clearArc(x, y, innerRadius, outerRadius, startAngle, endAngle, 0f);
    }

    /** Clears each cell whose centre lies in the arc; noise leaves that share of the outer rim standing. */
    public void clearArc(float x, float y, float innerRadius, float outerRadius, float startAngle, float endAngle, float noise) {
        // Unlike the game, whose hyperspace tiles are int cells, this stub keeps a boolean per
        // cell and clears a cell by setting it false.
        boolean[][] cells = plugin.getTiles();
        float ts = plugin.getTileSize();
        for (int i = 0; i < cells.length; i++) {
            float cx = plugin.getLeft() + (i + 0.5f) * ts;
            if (Math.abs(cx - x) > outerRadius) continue;
            for (int j = 0; j < cells[i].length; j++) {
                float cy = plugin.getBottom() + (j + 0.5f) * ts;
                float d = (float) Math.hypot(cx - x, cy - y);
                if (d < innerRadius || d > outerRadius) continue;
                float angle = (float) Math.toDegrees(Math.atan2(cy - y, cx - x));
                if (angle < 0) angle += 360f;
                if (endAngle - startAngle < 360f && (angle < startAngle || angle > endAngle)) continue;
                if (noise > 0f && d > outerRadius * (1f - noise) && ((i * 31 + j * 17) % 100) < noise * 100f) continue;
                cells[i][j] = false;
            }
        }
    }
}
