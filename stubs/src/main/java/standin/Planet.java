/* Stand-in game: a planet or star. */
package standin;

import com.fs.starfarer.api.campaign.PlanetAPI;

public class Planet extends Entity implements PlanetAPI {
    private final boolean star;

    public Planet(String id, String name, String typeId, float radius, boolean star) {
        super(id, name, typeId, null);
        this.radius = radius;
        this.star = star;
    }

    public String getTypeId() {
        return type;
    }

    public boolean isStar() {
        return star;
    }

    public boolean isBlackHole() {
        return "black_hole".equals(type);
    }
}
