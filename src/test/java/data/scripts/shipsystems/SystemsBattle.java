package data.scripts.shipsystems;

import com.fs.starfarer.api.Global;
import data.scripts.util.visual.SilentGeneralLightWingRenderer;
import org.lwjgl.util.vector.Vector2f;

import java.lang.reflect.Field;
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

    /**
     * A battle on the mod's data. There is no GL context here, so the light-wing shader's uniforms
     * count as looked up already, as after the game's first drawn frame.
     */
    public static Engine engine() {
        try {
            shaderLookupsDone(SilentGeneralLightWingRenderer.class.getName());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Global.setSettings(new Settings());
        return new Engine(Path.of("."));
    }

    /** No GL here: the shader lookups a renderer makes when the first one is built are taken as done. */
    public static void shaderLookupsDone(String renderer) throws ReflectiveOperationException {
        Field init = Class.forName(renderer).getDeclaredField("init");
        init.setAccessible(true);
        init.setBoolean(null, true);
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
