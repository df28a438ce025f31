/* Stand-in for the game's HyperspaceTerrainPlugin: a grid of nebula cells over the sector. */
package com.fs.starfarer.api.impl.campaign.terrain;

import java.util.Random;

public class HyperspaceTerrainPlugin extends BaseTerrain {
    private final float tileSize;
    private final float left, bottom;
    private final boolean[][] cells;

    /** A sector of the given size, its cells filled with nebula at the given density. */
    public HyperspaceTerrainPlugin(float width, float height, float tileSize, float density, long seed) {
        this.tileSize = tileSize;
        this.left = -width / 2f;
        this.bottom = -height / 2f;
        cells = new boolean[(int) (width / tileSize)][(int) (height / tileSize)];
        Random r = new Random(seed);
        for (boolean[] column : cells) {
            for (int j = 0; j < column.length; j++) column[j] = r.nextFloat() < density;
        }
    }

    public float getTileSize() {
        return tileSize;
    }

    public boolean[][] getTiles() {
        return cells;
    }

    public float getLeft() {
        return left;
    }

    public float getBottom() {
        return bottom;
    }

    public boolean isNebulaAt(float x, float y) {
        int i = (int) ((x - left) / tileSize), j = (int) ((y - bottom) / tileSize);
        return i >= 0 && j >= 0 && i < cells.length && j < cells[i].length && cells[i][j];
    }
}
