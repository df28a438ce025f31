/* Stand-in for BoxUtil's BaseControlData: a control hook called before an entity's render advance. */
package org.boxutil.base;

import org.boxutil.base.api.RenderDataAPI;

public class BaseControlData {
    public void controlBeforeRenderingAdvance(RenderDataAPI renderEntity, float lastFrameAmount) {
    }
}
