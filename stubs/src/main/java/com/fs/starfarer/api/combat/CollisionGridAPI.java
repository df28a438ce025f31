/* Stand-in for the game's CollisionGridAPI: only the members the mod calls. */
package com.fs.starfarer.api.combat;

import java.util.Iterator;

import org.lwjgl.util.vector.Vector2f;

public interface CollisionGridAPI {
    Iterator<Object> getCheckIterator(Vector2f loc, float checkWidth, float checkHeight);
}
