/* Stand-in for the game's Misc: only the members the mod calls. */
package com.fs.starfarer.api.util;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignTerrainAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.impl.campaign.terrain.HyperspaceTerrainPlugin;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.lwjgl.util.vector.Vector2f;

public class Misc {
    public static final Vector2f ZERO = new Vector2f();
    public static Random random = new Random();

    public static final String SALVAGE_SPECIAL_KEY = "$salvageSpecialData";
    public static final String MISSION_IMPORTANT_KEY = "$missionImportant";

    /** One token of a rule command's parameter line. */
    public static class Token {
        public String string;

        public Token(String string) {
            this.string = string;
        }
    }

    public static List<Token> tokenize(String string) {
        List<Token> result = new ArrayList<>();
        if (string == null) return result;
        for (String s : string.trim().split("\\s+")) {
            if (!s.isEmpty()) result.add(new Token(s));
        }
        return result;
    }

    public static float getDistanceSq(Vector2f a, Vector2f b) {
        float dx = a.x - b.x, dy = a.y - b.y;
        return dx * dx + dy * dy;
    }

    public static Vector2f getPointAtRadius(Vector2f from, float r) {
        double angle = random.nextFloat() * Math.PI * 2.0;
        return new Vector2f(from.x + (float) Math.cos(angle) * r, from.y + (float) Math.sin(angle) * r);
    }

    public static void makeImportant(SectorEntityToken entity, String reason) {
        entity.getMemoryWithoutUpdate().set(MISSION_IMPORTANT_KEY, true);
        entity.getMemoryWithoutUpdate().set(MISSION_IMPORTANT_KEY + "_" + reason, true);
    }

    public static void makeHostile(CampaignFleetAPI fleet) {
        fleet.getMemoryWithoutUpdate().set("$cfai_makeHostile", true);
    }

    public static void makeNoRepImpact(CampaignFleetAPI fleet, String reason) {
        fleet.getMemoryWithoutUpdate().set("$noRepImpact", true);
        fleet.getMemoryWithoutUpdate().set("$noRepImpact_" + reason, true);
    }

    public static Object getSalvageSpecial(SectorEntityToken entity) {
        return entity.getMemoryWithoutUpdate().get(SALVAGE_SPECIAL_KEY);
    }

    public static void setSalvageSpecial(SectorEntityToken entity, Object data) {
        entity.getMemoryWithoutUpdate().set(SALVAGE_SPECIAL_KEY, data);
    }

    public static CampaignTerrainAPI getHyperspaceTerrain() {
        for (SectorEntityToken e : Global.getSector().getHyperspace().getAllEntities()) {
            if (e instanceof CampaignTerrainAPI terrain && terrain.getPlugin() instanceof HyperspaceTerrainPlugin) {
                return terrain;
            }
        }
        return null;
    }

    /**
     * These colors are fixed in this stub, while the game takes them from its settings or the
     * player faction, so shades can differ.
     */
    public static Color getBrightPlayerColor() {
        return new Color(155, 255, 255);
    }

    public static Color getBasePlayerColor() {
        return new Color(100, 200, 255);
    }

    public static Color getGrayColor() {
        return Color.GRAY;
    }

    public static Color getHighlightColor() {
        return Color.YELLOW;
    }

    public static Color getPositiveHighlightColor() {
        return Color.GREEN;
    }
    public static final Color zeroColor = new Color(0, 0, 0, 0);

    public static Color getTextColor() {
        return new Color(200, 200, 200);
    }

    public static Color getNegativeHighlightColor() {
        return new Color(255, 80, 80);
    }

    public static float getDistance(Vector2f a, Vector2f b) {
        return (float) Math.sqrt(getDistanceSq(a, b));
    }

    public static float getAngleInDegrees(Vector2f v) {
        return normalizeAngle((float) Math.toDegrees(Math.atan2(v.y, v.x)));
    }

    public static float getAngleInDegrees(Vector2f from, Vector2f to) {
        return getAngleInDegrees(Vector2f.sub(to, from, null));
    }

    public static Vector2f getUnitVectorAtDegreeAngle(float degrees) {
        double r = Math.toRadians(degrees);
        return new Vector2f((float) Math.cos(r), (float) Math.sin(r));
    }

    public static float normalizeAngle(float degrees) {
        float a = degrees % 360f;
        return a < 0 ? a + 360f : a;
    }

    public static float getAngleDiff(float a, float b) {
        float d = Math.abs(normalizeAngle(a) - normalizeAngle(b));
        return d > 180f ? 360f - d : d;
    }

    public static Vector2f normalise(Vector2f v) {
        if (v.lengthSquared() > 0) v.normalise();
        return v;
    }

    public static Vector2f getPointWithinRadius(Vector2f center, float radius) {
        return getPointAtRadius(center, radius * (float) Math.sqrt(random.nextFloat()));
    }

    public static Vector2f interpolateVector(Vector2f from, Vector2f to, float progress) {
        return new Vector2f(from.x + (to.x - from.x) * progress, from.y + (to.y - from.y) * progress);
    }

    public static Color interpolateColor(Color from, Color to, float progress) {
        float p = Math.max(0f, Math.min(1f, progress));
        return new Color(mix(from.getRed(), to.getRed(), p), mix(from.getGreen(), to.getGreen(), p),
                mix(from.getBlue(), to.getBlue(), p), mix(from.getAlpha(), to.getAlpha(), p));
    }

    private static int mix(int a, int b, float p) {
        return Math.round(a + (b - a) * p);
    }
}
