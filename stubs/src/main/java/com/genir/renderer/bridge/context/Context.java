/* Stand-in for the rendering library's Context: keeps what the trackers are told and the queued commands; nothing runs them, as there is no OpenGL here. */
package com.genir.renderer.bridge.context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.genir.renderer.bridge.interfaces.GLCommand;

public class Context {
    public final AttribTracker attribTracker = new AttribTracker();
    public final TextureTracker textureTracker = new TextureTracker();
    public final TextureManager textureManager = new TextureManager();
    public final Exec exec = new Exec();

    public static class AttribTracker {
        public final Map<Integer, Integer> boundTextures = new HashMap<>();

        public int getBoundTexture(int target) {
            return boundTextures.getOrDefault(target, 0);
        }
    }

    public static class TextureTracker {
        /** Per texture: level, internal format, width, height. */
        public final Map<Integer, int[]> textureData = new HashMap<>();

        public void updateTextureData(int texture, int level, int internalFormat, int width, int height) {
            textureData.put(texture, new int[]{level, internalFormat, width, height});
        }
    }

    public static class TextureManager {
        public final Set<Integer> modified = new HashSet<>();

        public void textureModified(int texture) {
            modified.add(texture);
        }
    }

    public static class Exec {
        public final List<GLCommand> commands = new ArrayList<>();

        public void execute(GLCommand command) {
            commands.add(command);
        }
    }
}
