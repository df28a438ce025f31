/* Stand-in for BoxUtil's CombatRenderingManager: keeps the entities added to it, by layer; nothing is drawn. */
package org.boxutil.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.boxutil.base.api.RenderDataAPI;

public class CombatRenderingManager {
    public static final Map<Byte, List<RenderDataAPI>> ENTITIES = new HashMap<>();

    public static void addEntity(byte layer, RenderDataAPI entity) {
        ENTITIES.computeIfAbsent(layer, l -> new ArrayList<>()).add(entity);
    }

    public static void addEntity(RenderDataAPI entity) {
        addEntity((byte) 0, entity);
    }
}
