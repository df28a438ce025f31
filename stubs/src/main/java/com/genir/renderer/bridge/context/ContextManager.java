/* Stand-in for the rendering library's ContextManager: one Context per thread. */
package com.genir.renderer.bridge.context;

public class ContextManager {
    private static final ThreadLocal<Context> CONTEXT = ThreadLocal.withInitial(Context::new);

    public static Context getThreadContext() {
        return CONTEXT.get();
    }
}
