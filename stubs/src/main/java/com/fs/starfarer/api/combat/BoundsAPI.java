/* Stand-in for the game's BoundsAPI: only the members the mod calls. */
package com.fs.starfarer.api.combat;

import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public interface BoundsAPI {
    List<SegmentAPI> getSegments();

    interface SegmentAPI {
        Vector2f getP1();
        Vector2f getP2();
    }
    void update(Vector2f location, float facing);
}
