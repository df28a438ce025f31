/* Stand-in for the game's SettingsAPI: only the members the mod calls. */
package com.fs.starfarer.api;

import java.io.IOException;

import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;

public interface SettingsAPI {
    SpriteAPI getSprite(String path);
    SpriteAPI getSprite(String category, String key);
    ShipVariantAPI getVariant(String variantId);
    String loadText(String path) throws IOException;
    float getScreenWidth();
    float getScreenHeight();
}
