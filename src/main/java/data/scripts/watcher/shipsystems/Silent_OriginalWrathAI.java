/*
 * Decides when the AI should trigger the watcher ship system, based on the watcher state, hull and
 * flux levels, armor wear and a scan of nearby enemies. advance reads the state each frame and
 * leaves CALM and DIVINITY alone; in any other state it asks shouldActivateCalm, which builds a
 * ThreatAssessment and, in WRATH, may also check average armor damage. A true answer simply calls
 * useSystem. init must set the ship field before advance does anything.
 */
package data.scripts.watcher.shipsystems;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAIScript;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.util.Misc;

import data.scripts.watcher.SilentWatcherData;
import data.scripts.watcher.SilentWatcherState;
import data.scripts.watcher.SilentWatcherStats;

import org.lazywizard.lazylib.MathUtils;
import org.lazywizard.lazylib.VectorUtils;
import org.lwjgl.util.vector.Vector2f;

public class Silent_OriginalWrathAI implements ShipSystemAIScript {

    private ShipAPI ship;

    /**
     * Hull and flux thresholds are fractions of maximum, from 0 to 1.
     */
    private static final float DAMAGED_HULL = 0.6f;
    private static final float CRITICAL_HULL = 0.3f;
    private static final float HIGH_FLUX = 0.6f;

    /**
     * Distances are in world units: enemies within CLOSE_COMBAT count as threats when facing this
     * ship, and enemies within MELEE_RANGE always do.
     */
    private static final float COMBAT_RANGE = 2000f;
    private static final float CLOSE_COMBAT = 800f;
    private static final float MELEE_RANGE = 400f;

    public void init(ShipAPI ship, ShipSystemAPI system, ShipwideAIFlags flags, CombatEngineAPI engine) {
        this.ship = ship;
    }



    public void advance(float amount, Vector2f missileDangerDir, Vector2f collisionDangerDir, ShipAPI target) {
        if(Global.getCombatEngine().isPaused() || ship ==null || !ship.isAlive()) return;

        SilentWatcherData data = SilentWatcherStats.getData(ship);
        if(data == null) return ;

        SilentWatcherState currentState = data.getState();
        if(currentState == SilentWatcherState.CALM) return ;

        if(currentState == SilentWatcherState.DIVINITY){

            return ;
        }

            if(shouldActivateCalm(currentState)){
                ship.useSystem();
            }



    }

    private boolean shouldActivateCalm(SilentWatcherState currentState){

        float hullLevel = ship.getHullLevel();
        float fluxLevel = ship.getFluxLevel();

        ThreatAssessment threat=assessThreat();

        // From NONE, the system is used as soon as any enemy comes within COMBAT_RANGE; with no
        // enemies the distance stays Float.MAX_VALUE and nothing happens.
        if(currentState==SilentWatcherState.NONE) {
            if (threat.nearestEnemyDistance < COMBAT_RANGE) {
                return true;
            }
            return false;
        }else  if (currentState == SilentWatcherState.WRATH) {

            // Critical hull or flux, unless an enemy is already in melee range
            if((hullLevel < CRITICAL_HULL || fluxLevel>0.85f) && (!threat.hasCloseThreat || threat.nearestEnemyDistance > MELEE_RANGE)){
                return true;
            }

            // E.g. hull at 0.5 with no close threat returns true here, while hull at 0.25 with an
            // enemy at 300 units fails both this and the check above.
            if(hullLevel < DAMAGED_HULL && !threat.hasCloseThreat){
                return true;
            }
            if(fluxLevel > HIGH_FLUX && threat.nearestEnemyDistance > CLOSE_COMBAT){
                return true;
            }
            // This also fires when no enemy is alive, since the distance is then Float.MAX_VALUE.
            if(threat.nearestEnemyDistance > COMBAT_RANGE){
                return true;
            }

            if(getAverageArmorDamage() > 0.5f && !threat.hasCloseThreat){
                return true;
            }
            return false;
            }
            // Any state other than NONE and WRATH that reaches here triggers the system
            // unconditionally.
            return true;


    }







    private ThreatAssessment assessThreat(){
        ThreatAssessment assessment = new ThreatAssessment();
        float nearestDistance= Float.MAX_VALUE;

        for(ShipAPI enemy: Global.getCombatEngine().getShips()){
            // Allies, hulks, dead ships and fighters are ignored for both distance and threat.
            if(enemy.getOwner() == ship.getOwner() || enemy.isHulk() || !enemy.isAlive() || enemy.isFighter()) continue;
            
            float distance = Misc.getDistance(ship.getLocation(),enemy.getLocation());
            if(distance < nearestDistance){
                nearestDistance = distance;
            }
            
            // Nearby enemy facing roughly towards us
            if(distance < CLOSE_COMBAT){

                // The enemy counts as facing us when its facing is within 60 degrees of the
                // bearing from it to this ship.
                float angleToUs = VectorUtils.getAngle(enemy.getLocation(),ship.getLocation());
                float angleDiff = Math.abs(MathUtils.getShortestRotation(enemy.getFacing(),angleToUs));
                if(angleDiff < 60f){
                    assessment.hasCloseThreat = true;
                }
            }
            if(distance < MELEE_RANGE){
                assessment.hasCloseThreat=true;
            }
        }
        assessment.nearestEnemyDistance = nearestDistance;
        return assessment;
    }

    /**
     * Averages the missing fraction of each armor cell, e.g. two cells of max 100 at 100 and 0
     * give (0 + 1) / 2 = 0.5; it returns 0 when no cell has positive max armor.
     */
    private float getAverageArmorDamage(){
        float[][] grid = ship.getArmorGrid().getGrid();
        float totalDamage=0;
        int cellCount = 0;
        for(int i=0; i<grid.length; i++){
            for (int j=0; j< grid[i].length ; j++){
                float maxArmor = ship.getArmorGrid().getMaxArmorInCell();
                float currentArmor = grid[i][j];
                if(maxArmor > 0){
                    totalDamage +=(maxArmor - currentArmor)/maxArmor;
                    cellCount++;
                }
            }
        }
        return cellCount > 0 ? totalDamage /cellCount : 0;
    }

    /**
     * The defaults mean no enemies were found: no close threat and an infinitely far nearest
     * enemy.
     */
    private static class ThreatAssessment{
        boolean hasCloseThreat = false;
        float nearestEnemyDistance = Float.MAX_VALUE;
    }
}
