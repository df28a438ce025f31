/* Stand-in game: a ring band (dust or asteroids) drawn around a focus. */
package standin;

import com.fs.starfarer.api.campaign.SectorEntityToken;

import java.awt.Color;

public class RingBand extends Entity {
    public final String category, key;
    public final int bandIndex;
    public final Color color;
    public final float width, middleRadius;

    public RingBand(SectorEntityToken focus, String category, String key, int bandIndex, Color color, float width, float middleRadius, float orbitDays) {
        super(null, key, "ring_band", null);
        this.category = category;
        this.key = key;
        this.bandIndex = bandIndex;
        this.color = color;
        this.width = width;
        this.middleRadius = middleRadius;
        setCircularOrbit(focus, 0f, 0f, orbitDays);
    }

    public String toString() {
        return "ring " + key + " at " + middleRadius + " (width " + width + ")";
    }
}
