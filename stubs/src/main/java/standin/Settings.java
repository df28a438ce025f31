/* Stand-in game: the settings (numbers, the mod list, variants, wings, sprites). */
package standin;

import com.fs.starfarer.api.ModManagerAPI;
import com.fs.starfarer.api.SettingsAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;

import java.awt.Color;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Settings implements SettingsAPI, ModManagerAPI {
    private final Map<String, Float> floats = new LinkedHashMap<>();
    private final Set<String> enabledMods = new LinkedHashSet<>();
    private final Map<String, Variant> variants = new LinkedHashMap<>();

    public Settings() {
        floats.put("sectorWidth", 164000f);
        floats.put("sectorHeight", 104000f);
    }

    public float getFloat(String key) {
        Float v = floats.get(key);
        if (v == null) throw new RuntimeException("No setting " + key);
        return v;
    }

    public ModManagerAPI getModManager() {
        return this;
    }

    public boolean isModEnabled(String modId) {
        return enabledMods.contains(modId);
    }

    public Set<String> getEnabledMods() {
        return enabledMods;
    }

    /** The variant of that id, made plain on first use so tests and runs can fit it out. */
    public Variant getVariant(String variantId) {
        return variants.computeIfAbsent(variantId, Variant::new);
    }

    public FighterWingSpecAPI getFighterWingSpec(String wingId) {
        return () -> wingId;
    }

    public SpriteAPI getSprite(String filename) {
        return new Sprite(filename);
    }

    public SpriteAPI getSprite(String category, String key) {
        return new Sprite(category + "/" + key);
    }

    /** Reads a text file of the mod, from the folder the game runs in. */
    public String loadText(String path) throws IOException {
        return Files.readString(Path.of(path));
    }

    /**
     * These screen values are fixed in this stub, whereas the game reports the actual display size
     * and UI scale.
     */
    public float getScreenWidth() {
        return 1920f;
    }

    public float getScreenHeight() {
        return 1080f;
    }

    public float getScreenScaleMult() {
        return 1f;
    }

    /** A sprite handle with its name; nothing is drawn. */
    public static class Sprite implements SpriteAPI {
        public final String name;
        public Color color = Color.WHITE;
        public float alphaMult = 1f, angle, width = 64f, height = 64f;

        Sprite(String name) {
            this.name = name;
        }

        public float getWidth() {
            return width;
        }

        public float getHeight() {
            return height;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        public void setSize(float width, float height) {
            this.width = width;
            this.height = height;
        }

        public float getAngle() {
            return angle;
        }

        /** No texture is loaded here: 0, as for none. */
        public int getTextureId() {
            return 0;
        }

        public float getCenterX() {
            return width / 2f;
        }

        public float getCenterY() {
            return height / 2f;
        }

        public float getTexX() {
            return 0f;
        }

        public float getTexY() {
            return 0f;
        }

        public float getTexWidth() {
            return 1f;
        }

        public float getTexHeight() {
            return 1f;
        }

        public void setColor(Color color) {
            this.color = color;
        }

        public void setAlphaMult(float alphaMult) {
            this.alphaMult = alphaMult;
        }

        public void setAngle(float angle) {
            this.angle = angle;
        }

        public void renderAtCenter(float x, float y) {
        }
    }
}
