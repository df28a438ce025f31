/*
 * Adds a light-wing aura that follows a MagicLib subsystem on the ship. On the weapon's first
 * advance it registers one SilentGeneralLightWingRenderer centered on the weapon slot. The
 * renderer starts with a dim off-aura, and whenever the subsystems other than
 * Silent_DimensionGapSubSystem go from none active to any active, or back, it fades the newest task
 * and queues a brighter or dimmer aura.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;

import data.scripts.shipsystems.Silent_DimensionGapSubSystem;
import data.scripts.util.SilentTimer;
import data.scripts.util.visual.SilentGeneralLightWingRenderer;

import java.awt.Color;
import java.util.List;

import org.magiclib.subsystems.MagicSubsystem;
import org.magiclib.subsystems.MagicSubsystemsManager;

public class Silent_PolarDayAuraDecorator implements EveryFrameWeaponEffectPlugin {
    /**
     * One renderer per plugin instance; later frames return at once.
     */
    boolean inited = false;
    @Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
        if (inited) return;
        inited = true;
        Global.getCombatEngine().addLayeredRenderingPlugin(new SilentGeneralLightWingRenderer(weapon.getShip()) {
            boolean lastFrameActive;
            // Separate from the outer flag; it makes the renderer queue its first off-aura on its
            // own first advance.
            boolean inited;
            {
                center = weapon.getSlot();
            }

            @Override
            protected void advance(float elapsed, float amount) {
                if (!inited) {
                    createOffEffects();
                    inited = true;
                }
                // Works on the copied list returned by MagicSubsystemsManager.
                List<MagicSubsystem> syss = MagicSubsystemsManager.getSubsystemsForShipCopy(ship);
                // switch the aura whenever the subsystems other than the dimension gap go from
                // none active to any active, or back
                boolean active = syss.stream().anyMatch(sys -> !(sys instanceof Silent_DimensionGapSubSystem) && sys.isActive());
                syss.stream().anyMatch(sys -> {
                    if (sys instanceof Silent_DimensionGapSubSystem) return false;
                    if (active) {
                        if (!lastFrameActive) {
                            if (tasks.peekLast() != null) {
                                // The newest task is faded before its replacement is queued so the
                                // two cross-fade.
                                tasks.peekLast().timer.forceFadeOut();
                            }
                            createOnEffects();
                        }
                    } else {
                        if (lastFrameActive) {
                            if (tasks.peekLast() != null) {
                                tasks.peekLast().timer.forceFadeOut();
                            }
                            createOffEffects();
                        }
                    }
                    lastFrameActive = active;
                    return false;
                });
            }

            private void createOffEffects() {
                SilentGeneralLightWingRenderer.Task task = new SilentGeneralLightWingRenderer.Task();
                // Marks the off-aura; the on-aura leaves custom unset.
                task.custom = "normal";
                task.sprite = Global.getSettings().getSprite("fx", "Silent_PolarDayAuraFX");
                // The large middle value keeps the aura from ending on its own; it goes only when
                // a toggle forces a fade.
                task.timer = new SilentTimer(1f, 10000, 1f);
                task.color = new Color(0.1f, 0.1f, 0.1f, 0.6f);
                tasks.add(task);
            }

            private void createOnEffects() {
                SilentGeneralLightWingRenderer.Task task = new SilentGeneralLightWingRenderer.Task();
                task.sprite = Global.getSettings().getSprite("fx", "Silent_PolarDayAuraFX");
                task.timer = new SilentTimer(1f, 10000, 1f);
                task.color = new Color(0.8f, 0.8f, 0.8f, 0.9f);
                tasks.add(task);
            }
        });
    }

}
