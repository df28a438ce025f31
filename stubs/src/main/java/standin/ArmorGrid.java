/* Stand-in game: a ship's ArmorGridAPI: cells across the hull, each holding a share of the armour rating. */
package standin;

import com.fs.starfarer.api.combat.ArmorGridAPI;

import org.lwjgl.util.vector.Vector2f;

public class ArmorGrid implements ArmorGridAPI {
    /** A hit spreads over the 3x3 cells around the nearest cell, so each cell holds a fifteenth of the rating. */
    public static final float CELL_SHARE = 1f / 15f;

    private final Ship ship;
    private final float rating;
    private final float[][] grid;

    public ArmorGrid(Ship ship, float rating, int cellsX, int cellsY) {
        this.ship = ship;
        this.rating = rating;
        grid = new float[cellsX][cellsY];
        for (float[] col : grid) java.util.Arrays.fill(col, getMaxArmorInCell());
    }

    public float[][] getGrid() {
        return grid;
    }

    public float getArmorValue(int cellX, int cellY) {
        return grid[cellX][cellY];
    }

    public void setArmorValue(int cellX, int cellY, float value) {
        grid[cellX][cellY] = Math.max(0f, value);
    }

    public float getMaxArmorInCell() {
        return rating * CELL_SHARE;
    }

    public float getArmorRating() {
        return rating;
    }

    /** The cell nearest a point: x runs across the ship's facing, y along it. */
    public int[] cellAt(Vector2f point) {
        float r = Math.max(1f, ship.getCollisionRadius());
        double a = Math.toRadians(-ship.getFacing());
        float dx = point.x - ship.getLocation().x, dy = point.y - ship.getLocation().y;
        float along = (float) (dx * Math.cos(a) - dy * Math.sin(a));
        float across = (float) (dx * Math.sin(a) + dy * Math.cos(a));
        int x = clamp((int) ((across / r + 1f) / 2f * grid.length), grid.length);
        int y = clamp((int) ((along / r + 1f) / 2f * grid[0].length), grid[0].length);
        return new int[]{x, y};
    }

    private static int clamp(int v, int n) {
        return Math.max(0, Math.min(n - 1, v));
    }

    /** Armour in the 3x3 cells around a cell. */
    public float armorAround(int[] cell) {
        float sum = 0f;
        for (int x = cell[0] - 1; x <= cell[0] + 1; x++)
            for (int y = cell[1] - 1; y <= cell[1] + 1; y++)
                if (x >= 0 && y >= 0 && x < grid.length && y < grid[0].length) sum += grid[x][y];
        return sum;
    }

    /** Takes that much armour from the cells around a cell, in proportion to what each holds. */
    public void damageAround(int[] cell, float amount) {
        float total = armorAround(cell);
        if (total <= 0f) return;
        float share = Math.min(1f, amount / total);
        for (int x = cell[0] - 1; x <= cell[0] + 1; x++)
            for (int y = cell[1] - 1; y <= cell[1] + 1; y++)
                if (x >= 0 && y >= 0 && x < grid.length && y < grid[0].length) grid[x][y] -= grid[x][y] * share;
    }

    /** All the armour left. */
    public float total() {
        float sum = 0f;
        for (float[] col : grid) for (float v : col) sum += v;
        return sum;
    }

    public float maxTotal() {
        return getMaxArmorInCell() * grid.length * grid[0].length;
    }
}
