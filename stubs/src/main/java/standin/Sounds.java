/* Stand-in game: the SoundPlayerAPI: nothing is heard here; each sound played is kept with its pitch and volume. */
package standin;

import com.fs.starfarer.api.SoundPlayerAPI;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class Sounds implements SoundPlayerAPI {
    /** A sound played once, or one frame of a loop. */
    public record Played(String id, float pitch, float volume, boolean loop) {
    }

    public final List<Played> played = new ArrayList<>();
    public float lowPassGain = 1f, lowPassGainHF = 1f;

    public void playSound(String id, float pitch, float volume, Vector2f loc, Vector2f vel) {
        played.add(new Played(id, pitch, volume, false));
    }

    public void playLoop(String id, Object playingEntity, float pitch, float volume, Vector2f loc, Vector2f vel) {
        played.add(new Played(id, pitch, volume, true));
    }

    public void applyLowPassFilter(float gain, float gainHF) {
        lowPassGain = gain;
        lowPassGainHF = gainHF;
    }
}
