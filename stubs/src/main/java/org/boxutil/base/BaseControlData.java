/* Stand-in for BoxUtil's BaseControlData: the control hooks an entity holds; nothing here calls them, as nothing renders. */
package org.boxutil.base;

import org.boxutil.base.api.RenderDataAPI;

public class BaseControlData {
    public void controlInit(RenderDataAPI renderEntity) {
    }

    public void controlBeforeRenderingAdvance(RenderDataAPI renderEntity, float lastFrameAmount) {
    }

    public boolean controlIsDone(RenderDataAPI renderEntity) {
        return false;
    }
}
