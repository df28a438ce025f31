/* Stand-in for the game's SettingsAPI: only the members the mod calls. */
package com.fs.starfarer.api;

import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import java.io.IOException;

public interface SettingsAPI {
    float getFloat(String key);
    ModManagerAPI getModManager();
    ShipVariantAPI getVariant(String variantId);
    FighterWingSpecAPI getFighterWingSpec(String wingId);
    SpriteAPI getSprite(String filename);
    SpriteAPI getSprite(String category, String key);
    String loadText(String path) throws IOException;
    float getScreenWidth();
    float getScreenHeight();
    float getScreenScaleMult();
}
