/* Stand-in for the game's SoundPlayerAPI: only the members the mod calls. */
package com.fs.starfarer.api;

import org.lwjgl.util.vector.Vector2f;

public interface SoundPlayerAPI {
    void playSound(String id, float pitch, float volume, Vector2f loc, Vector2f vel);
    void playLoop(String id, Object playingEntity, float pitch, float volume, Vector2f loc, Vector2f vel);
    void applyLowPassFilter(float gain, float gainHF);
}
