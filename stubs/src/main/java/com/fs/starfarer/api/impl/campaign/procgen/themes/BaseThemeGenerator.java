/* Stand-in for the game's BaseThemeGenerator: places entities at chosen locations. */
package com.fs.starfarer.api.impl.campaign.procgen.themes;

import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;

import org.lwjgl.util.vector.Vector2f;

public class BaseThemeGenerator {
    public enum LocationType {
        PLANET_ORBIT,
        OUTER_SYSTEM,
    }

    public static class EntityLocation {
        public LocationType type;
        public Vector2f location;
    }

    public static class StarSystemData {
        public StarSystemAPI system;
    }

    public static class AddedEntity {
        public SectorEntityToken entity;
        public EntityLocation location;
        public String entityType;

        public AddedEntity(SectorEntityToken entity, EntityLocation location, String entityType) {
            this.entity = entity;
            this.location = location;
            this.entityType = entityType;
        }
    }

    public static SectorEntityToken addSalvageEntity(LocationAPI location, String id, String faction, Object pluginParams) {
        return location.addCustomEntity(null, null, id, faction, pluginParams);
    }
}
