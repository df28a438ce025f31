/*
 * Replaces each fired projectile with an instant strike on the lowest-hitpoint ship returned by
 * SilentUtil.getTargetInFan in a 15-degree fan within weapon range. If there is none, only visuals
 * and a sound play along the facing at full range. Otherwise a zero-damage arc finds the contact
 * point. If that point lies on the target's shield circle, a shield-piercing arc continues inward.
 * A random 1 to 999 roll is then taken straight off hitpoints.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.EmpArcEntityAPI;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.util.SilentUtil;

import java.awt.Color;
import java.util.List;

import org.lazywizard.lazylib.MathUtils;
import org.lazywizard.lazylib.combat.entities.SimpleEntity;
import org.lwjgl.util.vector.Vector2f;

public class Silent_piercingArcOnFireEffect implements OnFireEffectPlugin {
    private static final Color COLOR = new Color(0.8F,0.55F,0.75F,0.6F);
    private static final Color TEXT_COLOR = Color.MAGENTA;
    private static final float ANGLE_RANGE = 15f;
    private static final float ARC_THICKNESS = 120f;
    private static final float MIN_DAMAGE = 1f;// 造成随机伤害
    private static final float MAX_DAMAGE = 999f;

    private static final float EMP_DAMAGE = 0f;

    private static final Color V_COLOR = new Color(0.6F,0.55F,0.75F,0.3F);
    private static final float V_SEG_LENGTH = 300f;


    private static final float V_SEG_MAX_WIDTH = 100f;
    private static final int V_NODE_CNT_PER_SEG = 3;
    private static final float V_ARC_THICKNESS = 20f;

    /**
     * Shared, never-moving anchor for both ends of every arc, so arc ends stay where they were
     * spawned.
     */
    private final CombatEntityAPI anchor = new SimpleEntity(Misc.ZERO);

    @Override
    public void onFire(DamagingProjectileAPI proj, WeaponAPI weapon, CombatEngineAPI engine) {
        // 获取基本参数
        ShipAPI source = proj.getSource();
        Vector2f loc = proj.getLocation();
        // 投射物没有额外最大射程，只能用武器射程
        float range = weapon.getRange();
        float theta = proj.getFacing();

        // 删除弹体
        engine.removeEntity(proj);
        float range2 = range*range;

        // 范围检查
        List<ShipAPI> targets = SilentUtil.getTargetInFan(source, loc, theta, range, ANGLE_RANGE);
        if (targets.isEmpty()) {
            // Example: range 1000 at facing 90 gives a point 1000 units along +y from the muzzle.
            Vector2f target = new Vector2f(
                    loc.x + range * (float)(Math.cos(Math.toRadians(theta))),
                    loc.y + range * (float)(Math.sin(Math.toRadians(theta)))
            );

            // 生成外形好看的效果
            engine.spawnEmpArcVisual(loc,anchor,target,anchor,ARC_THICKNESS,COLOR,Color.WHITE);
            spawnSpiralArc(loc,target);
            spawnSpiralArc(target,loc);

            Global.getSoundPlayer().playSound("tachyon_lance_emp_impact",1f,1f,source.getLocation(),source.getVelocity());
            return;
        }

        ShipAPI target = null;
        float minHp = Float.MAX_VALUE;
        // Strict comparison keeps the first ship on equal hitpoints.
        for (ShipAPI ship : targets) {
            if (ship.getHitpoints() < minHp) {
                target = ship;
                minHp = ship.getHitpoints();
            }
        }

        // 先用普通的搞一下
        EmpArcEntityAPI arc = spawnDirectArc(source,loc,range2,target);
        // 只要有一点不对就直接救火
        if (Math.abs(MathUtils.getDistanceSquared(arc.getTargetLocation(),target.getShieldCenterEvenIfNoShield())
                - target.getShieldRadiusEvenIfNoShield()*target.getShieldRadiusEvenIfNoShield()) > 5f) {
            dealDamage(source,target,arc.getTargetLocation());
            return;
        }
        // 打穿护盾
        EmpArcEntityAPI finArc = engine.spawnEmpArcPierceShields(source,arc.getTargetLocation(),anchor,target,DamageType.OTHER,EMP_DAMAGE,MAX_DAMAGE*EMP_DAMAGE,range2,
                "tachyon_lance_emp_impact",ARC_THICKNESS,COLOR,Color.WHITE,new EmpArcEntityAPI.EmpArcParams());

        dealDamage(source,target,finArc.getTargetLocation());
    }

    private EmpArcEntityAPI createDefaultArc(ShipAPI source,Vector2f loc,float range,ShipAPI target,EmpArcEntityAPI.EmpArcParams params) {
        // Damage and EMP are both zero because EMP_DAMAGE is 0; the arc only locates a hit point.
        EmpArcEntityAPI arc = Global.getCombatEngine().spawnEmpArc(source,loc,anchor,target,DamageType.OTHER,EMP_DAMAGE,MAX_DAMAGE*EMP_DAMAGE,range,
                "tachyon_lance_emp_impact",ARC_THICKNESS,COLOR,Color.WHITE,params);
        return arc;
    }

    private EmpArcEntityAPI spawnDirectArc(ShipAPI source,Vector2f loc,float range,ShipAPI target) {
        EmpArcEntityAPI.EmpArcParams params = new EmpArcEntityAPI.EmpArcParams();
        params.movementDurMax = 5f;
        EmpArcEntityAPI arc = createDefaultArc(source,loc,range,target,params);
        // Spirals run both ways to where the arc actually landed, not to the aim point.
        spawnSpiralArc(loc,arc.getTargetLocation());
        spawnSpiralArc(arc.getTargetLocation(),loc);
        return arc;
    }

    private void spawnSpiralArc(Vector2f from,Vector2f to) {
        Vector2f main = Vector2f.sub(to,from,null);
        Vector2f cross = new Vector2f(main.y,-main.x);
        double dist = Math.sqrt(main.x*main.x+main.y*main.y);
        // Truncated count of 300-unit segments; main then becomes one node step. Example: 900
        // units gives 3 segments of 3 nodes each, 100 units apart.
        int segcnt = (int) (dist/V_SEG_LENGTH);
        main.x /= segcnt * V_NODE_CNT_PER_SEG;
        main.y /= segcnt * V_NODE_CNT_PER_SEG;
        Misc.normalise(cross);
        Global.getCombatEngine().spawnEmpArcVisual(from,anchor,to,anchor,V_ARC_THICKNESS,COLOR,Color.WHITE);
        Vector2f lastVec = new Vector2f(from);
        for (int i =0;i < segcnt;i++) {
            // 单段
            float basex = i*main.x * V_NODE_CNT_PER_SEG + from.x;
            float basey = i*main.y * V_NODE_CNT_PER_SEG + from.y;
            for (int j = 0; j < V_NODE_CNT_PER_SEG;j++) {
                // 点位
                double frac = Misc.random.nextDouble();
                // Half-sine bulge per segment: node 0 is offset 0 to about 87, node 1 about 87 to
                // 100, node 2 about 87 back to 0, with frac jittering each node.
                float floating = (float) (Math.sin((frac+j)*Math.PI/1d/V_NODE_CNT_PER_SEG) * V_SEG_MAX_WIDTH);
                Vector2f loc = new Vector2f(basex + j*main.x + cross.x*floating,
                        basey + j*main.y + cross.y*floating);
                // 生成电弧
                Global.getCombatEngine().spawnEmpArcVisual(lastVec,anchor,loc,anchor,V_ARC_THICKNESS,V_COLOR,Color.WHITE);
                lastVec.set(loc);
            }
        }
    }

    private void dealDamage(ShipAPI source,ShipAPI target,Vector2f loc) {
        float damage = Misc.random.nextFloat(MIN_DAMAGE,MAX_DAMAGE);

        float hp = target.getHitpoints();
        // If the roll reaches current hitpoints, five times max hitpoints of HE is applied through
        // shields; otherwise hitpoints drop directly, skipping armor. Example: 300 hp and a roll
        // of 200 leaves 100, while 450 triggers the lethal hit.
        if (hp <= damage) {
            Global.getCombatEngine().applyDamage(target,loc,target.getMaxHitpoints()*5f, DamageType.HIGH_EXPLOSIVE,0f,true,false,source);
        }
        else {
            target.setHitpoints(hp - damage);
        }

        // Shows the rolled value even in the lethal case.
        Global.getCombatEngine().addFloatingDamageText(loc,damage,TEXT_COLOR,target,source);
    }
}
