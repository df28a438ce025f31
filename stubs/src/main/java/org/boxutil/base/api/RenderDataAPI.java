/* Stand-in for BoxUtil's RenderDataAPI: only the members the mod calls. */
package org.boxutil.base.api;

import org.lwjgl.util.vector.Vector2f;

public interface RenderDataAPI {
    void setStateVanilla(Vector2f location, float facing);

    void setStateVanilla(Vector2f location, float facing, Vector2f scale);

    Object getCustomData();
}
