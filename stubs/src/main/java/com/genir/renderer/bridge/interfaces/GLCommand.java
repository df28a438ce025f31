/* Stand-in for the rendering library's GLCommand: a queued GL call. */
package com.genir.renderer.bridge.interfaces;

import com.genir.renderer.bridge.context.Context;

public interface GLCommand {
    void run(Context context, float[] args, int argsOffset);
}
