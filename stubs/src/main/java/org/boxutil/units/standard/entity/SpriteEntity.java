/* Stand-in for BoxUtil's SpriteEntity: keeps what is set on it; nothing is drawn. */
package org.boxutil.units.standard.entity;

import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.graphics.SpriteAPI;
import org.boxutil.base.BaseControlData;
import org.boxutil.base.api.RenderDataAPI;
import org.boxutil.units.standard.attribute.MaterialData;
import org.lwjgl.util.vector.Vector2f;

public class SpriteEntity implements RenderDataAPI {
    private final MaterialData materialData = new MaterialData();
    private final Vector2f location = new Vector2f();
    private float facing;
    private float fadeIn, full, fadeOut;
    private float width, height;
    private boolean additive;
    private SpriteAPI diffuse;
    private CombatEngineLayers layer;
    private BaseControlData controlData;

    public void setGlobalTimer(float fadeIn, float full, float fadeOut) {
        this.fadeIn = fadeIn;
        this.full = full;
        this.fadeOut = fadeOut;
    }

    public MaterialData getMaterialData() {
        return materialData;
    }

    public void setAdditiveBlend() {
        additive = true;
    }

    public void setLocation(Vector2f location) {
        this.location.set(location);
    }

    public void setBaseSizePerTiles(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setDiffuseSprite(SpriteAPI sprite) {
        this.diffuse = sprite;
    }

    public void setLayer(CombatEngineLayers layer) {
        this.layer = layer;
    }

    public void setControlData(BaseControlData controlData) {
        this.controlData = controlData;
    }

    public void setStateVanilla(Vector2f location, float facing) {
        this.location.set(location);
        this.facing = facing;
    }
}
