package data.scripts.shipsystems;

import com.fs.starfarer.api.Global;
import org.lwjgl.util.vector.Vector2f;

import java.nio.file.Path;

import standin.Engine;
import standin.HullSpec;
import standin.Settings;
import standin.Ship;
import standin.Variant;

/** A stand-in battle on the mod's data, and ships fielded with a system and hull mods. */
public final class SystemsBattle {
    private SystemsBattle() {
    }

    /** A battle on the mod's data. */
    public static Engine engine() {
        Global.setSettings(new Settings());
        return new Engine(Path.of("."));
    }

    /** A cruiser with that system (or none) and hull mods; no shield, no armour, so damage lands on the hull. */
    public static Ship ship(Engine engine, String system, int owner, float x, float y, String... hullMods) {
        Variant variant = new Variant("test" + owner + "_standard");
        HullSpec spec = variant.getHullSpec();
        spec.systemId = system;
        spec.shieldArc = 0f;
        spec.armorRating = 0f;
        for (String mod : hullMods) variant.addMod(mod);
        return engine.spawnShip(variant, owner, new Vector2f(x, y), owner == 0 ? 0f : 180f);
    }
}
