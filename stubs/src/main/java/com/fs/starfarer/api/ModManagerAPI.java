/* Stand-in for the game's ModManagerAPI: only the members the mod calls. */
package com.fs.starfarer.api;

public interface ModManagerAPI {
    boolean isModEnabled(String modId);
}
