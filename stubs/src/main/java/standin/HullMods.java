/* Stand-in game: the hull mod registry, read from the mod's data/hullmods/hull_mods.csv (id,script); one hull mod object per id. */
package standin;

import com.fs.starfarer.api.combat.HullModEffect;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HullMods {
    private final Map<String, String> scripts = new LinkedHashMap<>();
    private final Map<String, HullModEffect> effects = new LinkedHashMap<>();

    public HullMods(Path modRoot) {
        Path csv = modRoot.resolve("data/hullmods/hull_mods.csv");
        if (!Files.exists(csv)) return;
        try {
            List<String> lines = Files.readAllLines(csv);
            for (String line : lines.subList(1, lines.size())) {
                String[] f = line.split(",", -1);
                if (f.length < 2 || f[0].isBlank()) continue;
                scripts.put(f[0].trim(), f[1].trim());
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The hull mod object of that id, made on first use; null for an id the data does not register. */
    public HullModEffect get(String id) {
        String script = scripts.get(id);
        if (script == null) return null;
        return effects.computeIfAbsent(id, k -> {
            try {
                return (HullModEffect) Class.forName(script).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Hull mod " + id + ": " + script, e);
            }
        });
    }
}
