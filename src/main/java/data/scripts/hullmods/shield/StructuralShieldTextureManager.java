/*
 * Finds and caches a normal-map sprite for each hull id so shield rendering can shade a hull
 * instead of drawing it flat. getNormalSprite derives a _normal path from the hull sprite and
 * tries a direct sprite lookup, then the shld_normals sprite category. getNormalMapId turns the
 * result into a GL texture id or -1. Hits and misses both stay in a static map until clearCache is
 * called.
 */
package data.scripts.hullmods.shield;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class StructuralShieldTextureManager {
    private static final Logger LOG = Global.getLogger(StructuralShieldTextureManager.class);

    // Cache for loaded normal maps
    private static final Map<String, SpriteAPI> normalMapCache = new HashMap<>();

    public static SpriteAPI getNormalSprite(ShipAPI ship) {
        String hullId = ship.getHullSpec().getHullId();

        // Check cache
        if (normalMapCache.containsKey(hullId)) {
            // containsKey is used instead of a null check because misses are stored as null, so a
            // hull without a normal map is looked up only once.
            return normalMapCache.get(hullId);
        }

        // Try to load normal map
        // Path standard: graphics/ships/DIR/IMAGE_normal.png
        String spritePath = ship.getHullSpec().getSpriteName();
        // Every ".png" in the path is replaced; a sprite name without it is used unchanged.
        String normalPath = spritePath.replace(".png", "_normal.png");

        // Extract ID for sprite category lookup (e.g. graphics/ships/vigilance/vigilance_normal.png
        // -> vigilance_normal)
        String idOnly = normalPath.substring(normalPath.lastIndexOf("/") + 1).replace(".png", "");

        LOG.info("[ShieldTexture] Attempting to find normal for " + hullId + ". Paths: " + normalPath
                + ", ID: shld_normals/" + idOnly);

        try {
            SpriteAPI normalSprite = null;

            // 1. Try direct sprite lookup (works if normal is inside the graphics/ships/...
            // folder)
            if (Global.getSettings().getSprite(normalPath) != null) {
                // getSprite is called a second time for the same path; the first call served only
                // as the existence check.
                normalSprite = Global.getSettings().getSprite(normalPath);
                LOG.info("[ShieldTexture] Found by direct path: " + normalPath);
            }
            // 2. Try looking up by ID in shld_normals category
            else {
                try {
                    // A failed category lookup throws into the inner catch, leaving normalSprite
                    // null so the fallback below is reached.
                    normalSprite = Global.getSettings().getSprite("shld_normals", idOnly);
                    if (normalSprite != null) {
                        LOG.info("[ShieldTexture] Found by shld_normals ID: " + idOnly);
                    }
                } catch (Exception e) {
                    // Sprite not found in the category; proceed to fallback without logging
                }
            }

            // 3. Check if found
            if (normalSprite != null) {
                LOG.info("[ShieldTexture] Successfully loaded normal for " + hullId);
                normalMapCache.put(hullId, normalSprite);
                return normalSprite;
            }

        } catch (Exception e) {
            LOG.warn("[ShieldTexture] Failed to load normal for " + hullId + ": " + e.getMessage());
        }

        // Fallback: No Normal Map
        // Returning null means the renderer should treat it as a flat shape (or use a
        // default flat normal)
        LOG.warn("[ShieldTexture] No normal map found for " + hullId + ". Shield will be flat.");
        // Caching the miss also covers exceptions from the outer try, so a hull that fails is not
        // retried until clearCache runs.
        normalMapCache.put(hullId, null);
        return null;
    }

    // Helper to get texture ID for shader binding
    // Returns -1 if not found
    public static int getNormalMapId(ShipAPI ship) {
        SpriteAPI sprite = getNormalSprite(ship);
        // -1 marks that no normal map exists, since a null sprite has no texture id to bind.
        return sprite != null ? sprite.getTextureId() : -1;
    }

    public static void clearCache() {
        // After clearing, hulls that missed are looked up again on their next request.
        normalMapCache.clear();
    }
}
