/* Stand-in for BoxUtil's ShaderUtil: there is no OpenGL here, so every compile fails and gives 0, "no program". */
package org.boxutil.util;

public final class ShaderUtil {
    private ShaderUtil() {
    }

    public static int createShaderVF(String name, String vertex, String fragment) {
        return 0;
    }
}
