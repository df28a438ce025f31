/* Stand-in for the game's InputEventAPI: only the members the mod calls. */
package com.fs.starfarer.api.input;

public interface InputEventAPI {
    boolean isKeyDownEvent();
    int getEventValue();
}
