/*
 * Builds a star system around a black hole, with dust and asteroid rings, one fully developed
 * planet, and a guardian fleet stationed at that planet. generate works in a fixed order: it
 * creates the system and star, removes the star's default corona, and adds rings and a wide
 * event-horizon corona. It then calls createSanctuary, which builds the planet, market and
 * orbiting entities and calls createGuardianFleet. Last, it generates jump points and clears
 * hyperspace nebula around the system. The planet and system are stored in sector memory under
 * PLANET_KEY and SYSTEM_KEY so other code can look them up.
 */
package data.scripts.world;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignTerrainAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.FactionDoctrineAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.fleets.FleetFactoryV3;
import com.fs.starfarer.api.impl.campaign.fleets.FleetParamsV3;
import com.fs.starfarer.api.impl.campaign.procgen.NebulaEditor;
import com.fs.starfarer.api.impl.campaign.terrain.HyperspaceTerrainPlugin;
import com.fs.starfarer.api.impl.campaign.terrain.StarCoronaTerrainPlugin;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

public class Silent_Worldgen {
    // 专属配置
    public static final String SYSTEM_NAME = "Ultima Vigilis";
    /**
     * Key under which createSanctuary stores the StarSystemAPI in sector memory; PLANET_KEY holds
     * the PlanetAPI the same way.
     */
    public static final String SYSTEM_KEY = "$silent_system_key";
    public static final String FACTION_ID = "Imperium_of_Man";
    public static final String PLANET_ID = "sanctuary_holy_night";
    public static final String PLANET_KEY = "$silent_planet_key";
    
    public static final String DERELICT_VAR_ID = "changye_standard";

    /**
     * Passed to the fleet factory as flagshipVariantId, which sets the variant of the guardian
     * fleet's flagship.
     */
    public static final String FLAG_SHIP_VAR = "zhongye_SP";
    public static final String COMMANDER_PORTRAIT = "graphics/portraits/portrait43.png";
    /**
     * Used as maxOfficersToAdd, so it is an upper bound; the number actually added is decided by
     * FleetFactoryV3.
     */
    public static final int MAX_OFFICER_CNT = 50;
    /**
     * Combat point budget for the guardian fleet, assigned to params.combatPts.
     */
    public static final float FLEET_PTS = 600f;

    public void generate(SectorAPI sector) {
        // 1. 创建星系
        StarSystemAPI system = sector.createStarSystem(SYSTEM_NAME);
        // Hyperspace position of the system; cleanStorms centres its cleared circle on this point.
        system.getLocation().set(-14200f, 9500f);
        
        // 2. 设定背景与主题
        system.setBackgroundTextureFilename("graphics/backgrounds/background6.jpg"); // 深邃背景

        // 以黑洞作为星系中心
        PlanetAPI star = system.initStar("ultima_vigilis_star", "black_hole", 260f, -99999f);
        star.setCustomDescriptionId("silent_black_hole");

        // 黑洞不需要默认的冕 (Corona)，遍历找到并移除
        SectorEntityToken coronaToRemove = null;
        // The loop takes the first entity whose plugin is a StarCoronaTerrainPlugin and stops, so
        // at most one corona is removed. It must run before the event_horizon terrain is added,
        // because that terrain uses the same plugin class and would otherwise be found and
        // removed.
        for (SectorEntityToken entity : system.getAllEntities()) {
            if (entity instanceof CampaignTerrainAPI && ((CampaignTerrainAPI) entity).getPlugin() instanceof StarCoronaTerrainPlugin) {
                coronaToRemove = entity;
                break;
            }
        }
        // If no corona entity exists, coronaToRemove stays null and nothing is removed.
        if (coronaToRemove != null) {
            system.removeEntity(coronaToRemove);
        }

        // 添加环绕黑洞的尘埃带与小行星带
        system.addRingBand(star, "misc", "rings_dust0", 256f, 0, Color.darkGray, 256f, 450f, 10f);
        // The bands alternate dust and asteroids at middle radii 450, 1000, 1250 and 1650, with
        // orbit days rising from 10 to 110 with distance.
        system.addRingBand(star, "misc", "rings_asteroids0", 256f, 1, Color.black, 256f, 1000f, 40f);
        system.addRingBand(star, "misc", "rings_dust0", 256f, 0, Color.darkGray, 256f, 1250f, 80f);
        system.addRingBand(star, "misc", "rings_asteroids0", 256f, 1, Color.black, 256f, 1650f, 110f);

        // 添加事件视界效果 (Corona)
        system.addTerrain("event_horizon", new StarCoronaTerrainPlugin.CoronaParams(
                star.getRadius() * 4f,
                0f,
                star,
                -3f,
                -100f,
                5f
        ));

        // 3. 创建圣所星球
        createSanctuary(system, star);

        // 4. 自动生成跳跃点并清理
        system.autogenerateHyperspaceJumpPoints(true, true);
        // Runs last, after all entities and jump points exist, so getMaxRadiusInHyperspace covers
        // the finished system.
        cleanStorms(system);
    }

    /**
     * Clears hyperspace nebula in a full 360-degree disc around the system location. The radius is
     * the system's hyperspace radius plus a margin measured in tiles.
     */
    private void cleanStorms(StarSystemAPI system) {
        HyperspaceTerrainPlugin plugin = (HyperspaceTerrainPlugin) Misc.getHyperspaceTerrain().getPlugin();
        NebulaEditor editor = new NebulaEditor(plugin);
        // minRadius is two tiles. With a tile size of 200 it is 400, so the first pass clears out
        // to radius + 200 and the second to radius + 400, with an extra 0.25 argument on that
        // wider pass.
        float minRadius = plugin.getTileSize() * 2f;
        float radius = system.getMaxRadiusInHyperspace();
        editor.clearArc(system.getLocation().x, system.getLocation().y, 0, radius + minRadius * 0.5f, 0f, 360f);
        editor.clearArc(system.getLocation().x, system.getLocation().y, 0, radius + minRadius, 0f, 360f, 0.25f);
    }

    /**
     * Creates the planet and its market, links them, and adds three orbiting entities. It then
     * spawns the guardian fleet and records the planet and system in sector memory.
     */
    private void createSanctuary(StarSystemAPI system, PlanetAPI star) {
        // 创建行星: id, 主星, 名字, 类型, 角度, 半径, 轨道半径, 轨道天数
        PlanetAPI p = system.addPlanet(PLANET_ID, star, "Sanctuary of Holy Night", "terran", 215, 180, 6200, 350);
        p.setFaction(FACTION_ID);
        p.setCustomDescriptionId("sanctuary_holy_night");
        
        // 给市场
        MarketAPI market = Global.getFactory().createMarket("sanctuary_market", p.getName(), 7);
        market.setFactionId(FACTION_ID);
        market.setPrimaryEntity(p);
        
        // 设置市场参数
        market.addCondition("habitable");
        market.addCondition("mild_climate");
        market.addCondition("ore_rich");
        market.addCondition("rare_ore_rich");
        market.addCondition("organics_abundant");
        market.addCondition("farmland_adequate");
        market.addCondition("pollution");
        market.addCondition("population_7");
        
        // 添加设施
        market.addIndustry("population");
        // getIndustry is read only after addIndustry, because before that there is no population
        // industry to receive the special item.
        Industry popIndustry = market.getIndustry("population");
        popIndustry.setSpecialItem(new SpecialItemData("orbital_fusion_lamp", null));
        market.addIndustry("megaport");
        market.addIndustry("waystation");
        market.addIndustry("mining");
        market.addIndustry("refining");
        market.addIndustry("orbitalworks");
        // This chained call relies on the addIndustry on the line above having created
        // orbitalworks.
        market.getIndustry("orbitalworks").setSpecialItem(new SpecialItemData("pristine_nanoforge", null));
        market.addIndustry("planetaryshield");
        market.addIndustry("heavybatteries");
        // 高级指挥部：α核心与低温算术引擎
        market.addIndustry("highcommand");
        Industry hc = market.getIndustry("highcommand");
        hc.setAICoreId("alpha_core");
        hc.setSpecialItem(new SpecialItemData("cryoarithmetic_engine", null));

        market.addIndustry("starfortress_high");
        market.getIndustry("starfortress_high").setAICoreId("alpha_core");

        // 添加子市场
        market.addSubmarket("open_market");
        market.addSubmarket("generic_military");
        market.addSubmarket("storage");
        market.addSubmarket("black_market");

        // A FULL survey level shows all the market's conditions without any exploration.
        market.setSurveyLevel(MarketAPI.SurveyLevel.FULL);
        
        // The link goes both ways, planet to market here and market to planet through
        // setPrimaryEntity. It is set before the fleet is created, because createGuardianFleet
        // reads source.getMarket().
        p.setMarket(market);
        Global.getSector().getEconomy().addMarket(market, false);

        // 在行星附近添加一些自定义实体作为环境细节

        // 通讯中继
        SectorEntityToken relay = system.addCustomEntity("sanctuary_relay", "Sanctuary 通讯基站", "comm_relay", FACTION_ID);
        // Arguments are focus, angle, orbit radius and orbit days. The relay, buoy and array are
        // spaced 120 degrees apart at 550, 750 and 950 units.
        relay.setCircularOrbitPointingDown(p, 45f, 550f, 25f);

        // 导航浮标
        SectorEntityToken buoy = system.addCustomEntity("sanctuary_buoy", "Sanctuary 导航浮标", "nav_buoy", FACTION_ID);
        buoy.setCircularOrbitPointingDown(p, 165f, 750f, 40f);

        // 传感器阵列
        SectorEntityToken array = system.addCustomEntity("sanctuary_array", "Sanctuary 传感器阵列", "sensor_array", FACTION_ID);
        array.setCircularOrbitPointingDown(p, 285f, 950f, 55f);

        createGuardianFleet(p);

        // 标记
        Global.getSector().getMemoryWithoutUpdate().set(PLANET_KEY, p);
        Global.getSector().getMemoryWithoutUpdate().set(SYSTEM_KEY, system);

    }

    /**
     * Builds one FleetFactoryV3 fleet from the source planet's faction doctrine with fixed
     * overrides. Its flagship is given a custom level-20 commander, and the fleet is ordered to
     * defend the planet.
     */
    private void createGuardianFleet(SectorEntityToken source) {
        // 1. 常量定义
        final int size = 4;
        // size feeds setShipSize and fleetCnt feeds setNumShips on the cloned doctrine; both are
        // doctrine settings, not literal ship counts.
        final int fleetCnt = 2;
        
        // 2. 创建舰队指挥官
        PersonAPI commander = Global.getFactory().createPerson();
        commander.getStats().setLevel(20);
        commander.setFaction(FACTION_ID);

        commander.getStats().setSkillLevel("ordnance_expert", 2f);
        commander.getStats().setSkillLevel("combat_endurance", 2f);
        commander.getStats().setSkillLevel("polarized_armor", 2f);
        commander.getStats().setSkillLevel("impact_mitigation", 2f);
        commander.getStats().setSkillLevel("coordinated_maneuvers", 2f);
        commander.getStats().setSkillLevel("helmsmanship", 2f);
        commander.getStats().setSkillLevel("energy_weapon_mastery", 2f);
        commander.getStats().setSkillLevel("missile_specialization", 2f);
        commander.getStats().setSkillLevel("flux_regulation", 2f);
        commander.getStats().setSkillLevel("damage_control", 2f);

        commander.setPortraitSprite(COMMANDER_PORTRAIT);
        // 设定人格：好战
        commander.setPersonality("aggressive");
        
        // 3. 配置舰队参数
        FleetParamsV3 params = new FleetParamsV3();
        
        // The doctrine is cloned so these overrides apply only to this fleet and leave the
        // faction's own doctrine unchanged. Randomize probability 0 keeps autofit from randomizing
        // loadouts.
        FactionDoctrineAPI doc = source.getFaction().getDoctrine().clone();
        doc.setAutofitRandomizeProbability(0.0f);
        doc.setShipSize(size);
        doc.setNumShips(fleetCnt);
        params.doctrineOverride = doc;

        params.combatPts = FLEET_PTS;
        params.source = source.getMarket();             // 生成源
        // Set far above normal quality values to push the factory to its best hulls and fits.
        params.quality = 999f;                          // 完美配方与装备
        params.fleetType = "taskForce";                 // 编制
        params.factionId = FACTION_ID;                  // 派系
        params.timestamp = Global.getSector().getClock().getTimestamp();
        params.maxOfficersToAdd = MAX_OFFICER_CNT;                    // 让舰队自带军官
        params.commander = commander;
        params.flagshipVariantId = FLAG_SHIP_VAR;

        // Without this, the source market's fleet size multiplier would scale the 600-point
        // budget.
        params.ignoreMarketFleetSizeMult = true;        // 忽略市场舰队规模倍率

        params.withOfficers = true;
        params.modeOverride = FactionAPI.ShipPickMode.PRIORITY_THEN_ALL;
        
        // 4. 创建舰队
        CampaignFleetAPI fleet = FleetFactoryV3.createFleet(params);
        
        // 5. 设置行为：死守阵地
        fleet.addAssignment(FleetAssignment.DEFEND_LOCATION, source, 1000000f, "执行防务任务");
        
        // 6. 确保旗舰由指挥官驾驶
        fleet.getFlagship().setCaptain(commander);
        
        // 7. 生成并放置
        source.getStarSystem().spawnFleet(source, 0, 0, fleet);
    }
}
