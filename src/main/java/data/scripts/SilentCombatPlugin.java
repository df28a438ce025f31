/*
 * Adds the flagship link network plugin and the radial and trail effect renderers to each combat
 * engine when it initializes, so every battle gets all three.
 */
package data.scripts;

import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;

import data.scripts.hullmods.network.Silent_FlagShipLinkNetworkPlugin;
import data.scripts.util.visual.radial.SilentRadialEffectManager;
import data.scripts.util.visual.trail.SilentTrailEffectManager;

public class SilentCombatPlugin extends BaseEveryFrameCombatPlugin {
    @Override
    public void init(CombatEngineAPI engine) {
        engine.addPlugin(new Silent_FlagShipLinkNetworkPlugin());
        engine.addLayeredRenderingPlugin(new SilentRadialEffectManager());
        engine.addLayeredRenderingPlugin(new SilentTrailEffectManager());
    }
}
