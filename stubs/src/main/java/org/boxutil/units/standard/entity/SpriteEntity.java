/* Stand-in for BoxUtil's SpriteEntity: keeps what is set on it; nothing is drawn. */
package org.boxutil.units.standard.entity;

import com.fs.starfarer.api.graphics.SpriteAPI;
import org.boxutil.base.BaseRenderData;
import org.boxutil.units.standard.attribute.MaterialData;

public class SpriteEntity extends BaseRenderData {
    private final MaterialData materialData = new MaterialData();
    public float width, height;
    public SpriteAPI diffuse;
    public int submitted;

    public MaterialData getMaterialData() {
        return materialData;
    }

    public void setBaseSizePerTiles(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setDiffuseSprite(SpriteAPI sprite) {
        this.diffuse = sprite;
    }

    public void setInstanceDataRefreshAllFromCurrentIndex() {
    }

    /** Counts the instance states handed over for drawing. */
    public void submitInstance() {
        submitted++;
    }
}
