/* Stand-in game: a hull's exact bounds (BoundsAPI): its outline in the ship's own frame, put in the world by update. */
package standin;

import com.fs.starfarer.api.combat.BoundsAPI;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class Bounds implements BoundsAPI {
    private final List<SegmentAPI> segments = new ArrayList<>();

    /** One segment from each corner to the next, closing the outline; they hold the corners as given until update. */
    public Bounds(List<Vector2f> outline) {
        for (int i = 0; i < outline.size(); i++) segments.add(new Segment(outline.get(i), outline.get((i + 1) % outline.size())));
    }

    public List<SegmentAPI> getSegments() {
        return segments;
    }

    /** Turns the outline by the facing and moves it to the location: the segments' points are then in the world. */
    public void update(Vector2f location, float facing) {
        double rad = Math.toRadians(facing);
        float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
        for (SegmentAPI s : segments) {
            Segment seg = (Segment) s;
            seg.p1.set(location.x + seg.o1.x * cos - seg.o1.y * sin, location.y + seg.o1.x * sin + seg.o1.y * cos);
            seg.p2.set(location.x + seg.o2.x * cos - seg.o2.y * sin, location.y + seg.o2.x * sin + seg.o2.y * cos);
        }
    }

    private static class Segment implements SegmentAPI {
        final Vector2f o1, o2, p1, p2;

        Segment(Vector2f o1, Vector2f o2) {
            this.o1 = new Vector2f(o1);
            this.o2 = new Vector2f(o2);
            this.p1 = new Vector2f(o1);
            this.p2 = new Vector2f(o2);
        }

        public Vector2f getP1() {
            return p1;
        }

        public Vector2f getP2() {
            return p2;
        }
    }
}
