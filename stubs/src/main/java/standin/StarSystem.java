/* Stand-in game: a star system, with its star, planets, rings, terrain, jump points and its anchor in hyperspace. */
package standin;

import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.impl.campaign.terrain.BaseTerrain;
import com.fs.starfarer.api.impl.campaign.terrain.StarCoronaTerrainPlugin;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class StarSystem extends Location implements StarSystemAPI {
    /** Hyperspace units per system unit. */
    public static final float HYPERSPACE_SCALE = 0.1f;

    private final Location hyperspace;
    private final Vector2f location = new Vector2f();
    private final Entity anchor;
    private final boolean procgen;
    private PlanetAPI star;
    private final Entity center;
    private String backgroundTextureFilename;
    private final List<SectorEntityToken> jumpPoints = new ArrayList<>();

    public StarSystem(String name, Location hyperspace, boolean procgen) {
        super(name.toLowerCase().replace(' ', '_'), name);
        this.hyperspace = hyperspace;
        this.procgen = procgen;
        // The anchor shares the system's location vector, so it follows where the system is put.
        anchor = new Entity(id + "_anchor", name, "system_anchor", null);
        anchor.location = location;
        hyperspace.addEntity(anchor);
        center = new Entity(id + "_center", name + " center", "system_center", null);
        addEntity(center);
    }

    public String getBaseName() {
        return name;
    }

    public String getName() {
        return name + " Star System";
    }

    public Vector2f getLocation() {
        return location;
    }

    public PlanetAPI getStar() {
        return star;
    }

    public SectorEntityToken getCenter() {
        return star != null ? star : center;
    }

    public SectorEntityToken getHyperspaceAnchor() {
        return anchor;
    }

    public boolean isProcgen() {
        return procgen;
    }

    public List<SectorEntityToken> getJumpPoints() {
        return jumpPoints;
    }

    public float getMaxRadiusInHyperspace() {
        float max = 0f;
        Vector2f c = getCenter().getLocation();
        for (SectorEntityToken e : entities) {
            float d = e instanceof RingBand r ? r.middleRadius + r.width / 2f : Vector2f.sub(e.getLocation(), c, null).length();
            max = Math.max(max, d);
        }
        return max * HYPERSPACE_SCALE;
    }

    public void setBackgroundTextureFilename(String filename) {
        backgroundTextureFilename = filename;
    }

    /** The star, at the centre, with a corona of the given size (of the star's radius when none is given). */
    public PlanetAPI initStar(String id, String type, float radius, float coronaSize) {
        Planet p = new Planet(id, name, type, radius, true);
        addEntity(p);
        star = p;
        addTerrain("star_corona", new StarCoronaTerrainPlugin.CoronaParams(coronaSize > 0 ? coronaSize : radius,
                radius + (coronaSize > 0 ? coronaSize : radius) / 2f, p, 1f, 0.1f, 1f));
        return p;
    }

    public PlanetAPI addPlanet(String id, SectorEntityToken focus, String name, String type, float angle, float radius, float orbitRadius, float orbitDays) {
        Planet p = new Planet(id, name, type, radius, false);
        addEntity(p);
        p.setCircularOrbit(focus, angle, orbitRadius, orbitDays);
        return p;
    }

    /**
     * The band width in the texture is ignored here, since nothing is drawn; the game uses it to
     * cut the band out of the ring texture.
     */
    public SectorEntityToken addRingBand(SectorEntityToken focus, String category, String key, float bandWidthInTexture, int bandIndex, Color color, float bandWidthInEngine, float middleRadius, float orbitDays) {
        RingBand ring = new RingBand(focus, category, key, bandIndex, color, bandWidthInEngine, middleRadius, orbitDays);
        addEntity(ring);
        return ring;
    }

    /** A terrain entity: coronae (star_corona, event_horizon) get the corona plugin, other terrain the plain one. */
    public SectorEntityToken addTerrain(String terrainId, Object params) {
        // The plugin is chosen here by the type of the parameters, a corona or a plain
        // BaseTerrain; the game chooses the plugin class that its terrain settings give for the
        // terrain id.
        BaseTerrain plugin = params instanceof StarCoronaTerrainPlugin.CoronaParams ? new StarCoronaTerrainPlugin() : new BaseTerrain();
        plugin.setTerrainId(terrainId);
        Terrain t = new Terrain(terrainId, plugin, params);
        if (params instanceof StarCoronaTerrainPlugin.CoronaParams cp && cp.relatedEntity != null) {
            t.location = cp.relatedEntity.getLocation();
        }
        addEntity(t);
        return t;
    }

    /**
     * One jump point beside each planet that orbits the star (gas giants only when asked), and one at the
     * fringe when asked; each is linked both ways to a jump point at the system's place in hyperspace.
     */
    public void autogenerateHyperspaceJumpPoints(boolean generateEntrancesAtGasGiants, boolean generateFringeJumpPoint) {
        float maxOrbit = 0f;
        for (SectorEntityToken e : new ArrayList<>(entities)) {
            if (!(e instanceof Planet p) || p.isStar() || p.getOrbitFocus() != star) continue;
            maxOrbit = Math.max(maxOrbit, p.getOrbitRadius());
            if (p.getTypeId().startsWith("gas_giant") && !generateEntrancesAtGasGiants) continue;
            addJumpPoint(p.getId() + "_jump", p.getName() + " Jump-point", p.orbitAngle + 60f, p.getOrbitRadius());
        }
        if (generateFringeJumpPoint || jumpPoints.isEmpty()) {
            addJumpPoint(id + "_fringe_jump", name + " Fringe Jump-point", 0f, maxOrbit + 2000f);
        }
    }

    private void addJumpPoint(String jpId, String jpName, float angle, float orbitRadius) {
        JumpPoint inner = new JumpPoint(jpId, jpName);
        addEntity(inner);
        inner.setCircularOrbit(getCenter(), angle, orbitRadius, orbitRadius / 20f);
        JumpPoint outer = new JumpPoint(jpId + "_hyper", jpName);
        double rad = Math.toRadians(angle);
        outer.setLocation(location.x + (float) Math.cos(rad) * orbitRadius * HYPERSPACE_SCALE,
                location.y + (float) Math.sin(rad) * orbitRadius * HYPERSPACE_SCALE);
        hyperspace.addEntity(outer);
        inner.addDestination(new JumpPointAPI.JumpDestination(outer, "hyperspace"));
        outer.addDestination(new JumpPointAPI.JumpDestination(inner, name));
        jumpPoints.add(inner);
    }

    public String toString() {
        return getName();
    }
}
