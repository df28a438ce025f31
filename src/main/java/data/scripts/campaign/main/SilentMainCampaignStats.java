/*
 * Holds the main campaign's constants and a few helpers over sector memory. The constants cover
 * memory keys, tags, intel names and icons, timers and fleet settings for each stage. The stage
 * number, the home planet, the KK person and each picked target system are stored in sector memory
 * under fixed keys and read back with casts, so whatever writes them must store the matching type.
 * pickSystem chooses a random qualifying star system once for a given key and remembers it under
 * that key. It also records the system's id in a shared set, so no two keys ever receive the same
 * system.
 */
package data.scripts.campaign.main;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class SilentMainCampaignStats {
    /**
     * Sector memory key for the current stage, stored as an Integer.
     * SilentMainCampaignChangeStageCMD writes it and getStage reads it.
     */
    public static final String STAGE_KEY = "$silent_main_stage_key";
    public static final boolean ENABLED = true;
    public static final String STAGE_ABORT_INTEL_NAME = "任务中止";
    public static final String STAGE_ABORT_INTEL_ICON = "graphics/icons/missions/dead_drop.png";
    public static final String STAGE_END_INTEL_NAME = "最终之夜-结束";
    public static final String STAGE_END_INTEL_ICON = "graphics/icons/missions/dead_drop.png";
    /**
     * Stage 0 tuning values. As the suffixes say, the two timers are in seconds.
     */
    public static final int STAGE0_LVL_LIMIT = 6;
    public static final float STAGE0_SPAWN_PROB = 0.5f;
    public static final float STAGE0_WAITING_TIME_SEC = 60f;
    public static final float STAGE0_RESPAWN_CD_SEC = 600f;
    public static final String STAGE0_INTEL_NAME = "序";
    public static final String STAGE0_INTEL_ICON = "graphics/icons/missions/dead_drop.png";
    public static final String STAGE0_FORCED_TARGET_LOC_ID_KEY = "$silent_main_s0_target_loc_id";
    public static final String STAGE1_INTEL_NAME = "开幕之夜";
    public static final String STAGE1_INTEL_ICON = "graphics/icons/intel/log_to_derelict_ship.png";
    public static final String STAGE1_FLEET_NAME = "可疑的拾荒舰队";
    public static final String STAGE1_FLEET_TAG = "silent_main_s1_fleet";
    public static final String STAGE1_FLEET_DEFEATED_TAG = "silent_main_s1_defeated";
    public static final String STAGE1_FLEET_COMMANDER_ID = "silent_main_s1_commander_id";
    public static final String STAGE1_FLEET_KEY = "$silent_main_s1_fleet_key";
    public static final String STAGE2_INTEL_NAME = "开幕之夜";
    public static final String STAGE2_INTEL_ICON = "graphics/icons/intel/to_other.png";
    public static final String STAGE2_TARGET_LOC_ID_KEY = "$silent_main_s2_target_loc_id";
    public static final String STAGE2_TARGET_LOC_NAME_KEY = "$silent_main_s2_target_loc";
    public static final String STAGE2_BEACON_TAG = "silent_main_s2_beacon";
    public static final Color STAGE2_BEACON_COLOR = Color.MAGENTA;
    public static final String STAGE2_SMALL_DERELICT_VAR_ID = "silent_x_ship_standard";
    public static final String STAGE2_DERELICT_VAR_ID = "silent_revenge_standard";
    public static final String STAGE2_DERELICT_TAG = "silent_main_s2_rev";
    public static final String STAGE2_FLEET_NAME = "巡查舰队";
    public static final String STAGE2_FLEET_TAG = "silent_main_s2_fleet";
    public static final String STAGE2_FLEET_DEFEATED_TAG = "silent_main_s2_defeated";
    public static final String STAGE2_FLEET_KEY = "$silent_main_s2_fleet_key";
    public static final String STAGE2_INVITATION_TAG = "silent_main_s2_invitation";
    public static final String STAGE2_SHIELDED_CARGO_KEY = "$silent_has_shielded_cargo";
    public static final String STAGE3_INTEL_NAME = "开幕之夜";
    public static final String STAGE3_INTEL_ICON = "graphics/icons/intel/to_other.png";
    public static final String KK_ID = "silent_main_kk";
    public static final String KK_TAG = "silent_main_kk";
    public static final String KK_KEY = "$silent_main_kk_key";
    public static final String STAGE4_INTEL_NAME = "开幕之夜-结束";
    public static final String STAGE4_INTEL_ICON = "graphics/icons/intel/log_to_derelict_ship.png";
    public static final String STAGE5_INTEL_NAME = "片刻宁静";
    public static final String STAGE5_INTEL_ICON = "graphics/icons/missions/extraction.png";
    /**
     * The waiting times for stages 5 and 9 are in days, unlike the stage 0 timers, which are in
     * seconds.
     */
    public static final float STAGE5_WAITING_TIME_DAYS = 30f;
    public static final String STAGE6_INTEL_NAME = "午夜钟声";
    public static final String STAGE6_INTEL_ICON = "graphics/icons/intel/to_other.png";
    public static final String STAGE7_INTEL_NAME = "午夜钟声";
    public static final String STAGE7_INTEL_ICON = "graphics/icons/intel/tutorial_mission.png";
    public static final String STAGE7_TARGET_LOC_ID_KEY = "$silent_main_s7_target_loc_key";
    public static final String STAGE7_FLEET_FLAG_SHIP_VAR = "changye_SP";
    public static final String STAGE7_FLEET_COMMANDER_PORTRAIT = "graphics/su_47/portraits/silent_mushroom.png";
    public static final String STAGE7_FLEET_COMMANDER_FIRSTNAME = "Mush";
    public static final String STAGE7_FLEET_COMMANDER_LASTNAME = "The room";
    public static final int STAGE7_FLEET_MAX_OFFICER_CNT = 30;
    public static final float STAGE7_FLEET_PTS = 300f;
    public static final String STAGE7_FLEET_NAME = "特殊防卫战斗群";
    public static final String STAGE7_FLEET_TAG = "silent_main_s7_fleet";
    public static final String STAGE7_FLEET_KEY = "$silent_main_s7_fleet_key";
    public static final String STAGE7_DERELICT_TAG = "silent_main_s7_derelict";
    public static final String STAGE8_INTEL_NAME = "午夜钟声-结束";
    public static final String STAGE8_INTEL_ICON = "graphics/icons/intel/tutorial_mission.png";
    public static final String STAGE9_INTEL_NAME = "暗流涌动";
    public static final String STAGE9_INTEL_ICON = "graphics/icons/missions/extraction.png";
    public static final float STAGE9_WAITING_TIME_DAYS = 14f;
    public static final String STAGE10_INTEL_NAME = "月光倒影";
    public static final String STAGE10_INTEL_ICON = "graphics/icons/missions/data_retrieval.png";
    public static final String STAGE10_TARGET_LOC_ID_KEY = "$silent_main_s10_target_loc_key";
    public static final String STAGE10_STATION_ID = "silent_main_s10_station";
    public static final String STAGE10_STATION_TAG = "silent_main_s10_station_tag";
    public static final String STAGE10_STATION_NAME = "隐秘的废弃空间站";
    public static final String STAGE10_FLEET_FLAG_SHIP_VAR = "guardian_Standard";
    public static final float STAGE10_FLEET_PTS = 400f;
    public static final String STAGE10_FLEET_NAME = "混乱的无人舰队";
    public static final String STAGE10_FLEET_TAG = "silent_main_s10_fleet";
    public static final String STAGE10_FLEET_DEFEATED_TAG = "silent_main_s2_defeated";
    public static final String STAGE10_FLEET_KEY = "$silent_main_s10_fleet_key";
    public static final String STAGE11_INTEL_NAME = "月光倒影-结束";
    public static final String STAGE11_INTEL_ICON = "graphics/icons/missions/data_retrieval.png";
    public static final String STAGE12_INTEL_NAME = "黎明序曲";
    public static final String STAGE12_INTEL_ICON = "graphics/icons/missions/raid_smuggler_base.png";
    public static final String STAGE12_TARGET_LOC_ID_KEY = "$silent_main_s12_target_loc_key";
    public static final String STAGE12_FLEET_FLAG_SHIP_VAR = "silent_polar_day_SP";
    public static final String STAGE12_FLEET_COMMANDER_PORTRAIT = "graphics/su_47/portraits/silent_mech.png";
    public static final int STAGE12_FLEET_MAX_OFFICER_CNT = 50;
    public static final float STAGE12_FLEET_PTS = 600f;
    public static final String STAGE12_FLEET_NAME = "白昼军团禁卫舰队";
    public static final String STAGE12_FLEET_TAG = "silent_main_s12_fleet";
    public static final String STAGE12_FLEET_KEY = "$silent_main_s12_fleet_key";
    public static final String STAGE12_DERELICT_TAG = "silent_main_s12_derelict";
    public static final String STAGE13_INTEL_NAME = "最终之夜";
    public static final String STAGE13_INTEL_ICON = "graphics/icons/missions/dead_drop.png";

    /**
     * Memory key of the Set of system ids already handed out by pickSystem. It is private, so only
     * pickSystem adds to the set.
     */
    private static final String SELECTED_POOL_SET_KEY = "$silent_main_systems_selected";

    /**
     * The private constructor keeps the class a holder of static members only.
     */
    private SilentMainCampaignStats() {}

    public static int getStage() {
        // A missing entry means the campaign has not started and is reported as stage 0. A stored
        // value of another type would fail the cast.
        Integer stored = (Integer) Global.getSector().getMemoryWithoutUpdate().get(STAGE_KEY);
        return stored == null ? 0 : stored;
    }

    public static PlanetAPI getHomePlanet() {
        // Reads a key that is not among the constants above and gives null until a PlanetAPI is
        // stored under it.
        return (PlanetAPI) Global.getSector().getMemoryWithoutUpdate().get("$silent_planet_key");
    }

    public static PersonAPI getKK() {
        // Gives null until a PersonAPI is stored under KK_KEY.
        return (PersonAPI) Global.getSector().getMemoryWithoutUpdate().get(KK_KEY);
    }

    //Choose a system randomly without creating duplicates
    public static StarSystemAPI pickSystem(String key) {
        final SectorAPI sector = Global.getSector();
        // A key that already holds a system returns that system unchanged. Repeated calls with one
        // key therefore always give the same system, and the validity rules are not checked again.
        final StarSystemAPI earlier = (StarSystemAPI) Global.getSector().getMemoryWithoutUpdate().get(key);
        if (earlier != null) return earlier;

        // The used-id set is created on the first pick of the game and shared by every key.
        Set<String> set = (Set<String>) sector.getMemoryWithoutUpdate().get(SELECTED_POOL_SET_KEY);
        if (set == null)
            sector.getMemoryWithoutUpdate().set(SELECTED_POOL_SET_KEY, set = new HashSet<>());

        // 200 is only the starting capacity, and the list grows past it if more systems qualify.
        List<StarSystemAPI> systems = new ArrayList<>(200);
        for (StarSystemAPI sys : sector.getStarSystems()) {
            if (!isValid(sys, set)) continue;
            systems.add(sys);
        }
        // At least one system must qualify, because with an empty list nextInt(0) throws
        // IllegalArgumentException. With, say, 5 candidates, nextInt(5) gives an index from 0 to
        // 4, each with equal chance.
        final StarSystemAPI picked = systems.get(Misc.random.nextInt(systems.size()));
        // The pick is stored under the caller's key and its id is added to the shared set, so
        // later calls with any other key skip it.
        Global.getSector().getMemoryWithoutUpdate().set(key, picked);
        set.add(picked.getId());
        return picked;
    }

    /**
     * A system qualifies only if it exists, its star (when it has one) is neither a black hole nor
     * of type star_neutron, it was procedurally generated, it has not been picked before, and the
     * economy lists no markets in it.
     */
    private static boolean isValid(StarSystemAPI sys, Set<String> set) {
        if (sys == null) return false;
        // Systems without a star skip the star checks instead of being rejected.
        if (sys.getStar() != null) {
            if (sys.getStar().isBlackHole()) return false;
            if (sys.getStar().getTypeId().equals("star_neutron")) return false;
        }
        if (!sys.isProcgen()) return false;
        if (set.contains(sys.getId())) return false;
        if (!Global.getSector().getEconomy().getMarkets(sys).isEmpty()) return false;

        float h = Global.getSettings().getFloat("sectorHeight");
        // Systems too close to the sector origin are rejected. The squared distance is compared
        // with h²/7, which avoids a square root and puts the cutoff radius at h/√7, about 0.378·h.
        // For a sectorHeight of 14000, h²/7 is 28,000,000 and the cutoff is about 5292 units, so a
        // system at (3000, 4000), 5000 units out, is rejected.
        if (Misc.getDistanceSq(sys.getLocation(), Misc.ZERO) < h * h / 7f) return false;
        return true;
    }
}
