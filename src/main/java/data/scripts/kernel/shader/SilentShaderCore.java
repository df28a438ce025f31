/*
 * Holds the GLSL source for seven visual effects and, through init, turns each vertex/fragment
 * pair into a program handle kept in a public static int. Only the radial shader is GLSL 330 with
 * instanced-style vertex attributes and an explicit u_Viewport matrix; the trail shader is also
 * 330 but takes a plain per-vertex quad. The other five are GLSL 110/120 and take position and
 * texture coordinates from the legacy fixed-function state (ftransform, gl_MultiTexCoord0), so
 * callers must set matrices and texture coordinates that way. The handles are zero until init
 * runs, and rendering code reads them directly.
 */
package data.scripts.kernel.shader;

import org.boxutil.util.ShaderUtil;

/**
 * Silent 特效着色器
 */
public final class SilentShaderCore {
    /**
     * Handle for the radial wave program; expects attributes at locations 0–8 and the uniforms
     * u_Viewport and u_Texture.
     */
    public static int radialProgram;
    /**
     * Handle for the light-wing program; fed through legacy texture coordinates with the uniforms
     * u_texture, u_time, u_alpha and u_color.
     */
    public static int lightWingProgram;
    /**
     * Handle for the trail program; attributes at locations 0–2 plus uVpMat and the packed uStyle
     * vector.
     */
    public static int trailProgram;
    /**
     * Handle for the steam program; driven only by u_time, u_progress and u_dissipation, with no
     * texture sampled.
     */
    public static int steamProgram;
    /**
     * Handle for the bubble ring program; driven by uTime, uProgress and uColor.
     */
    public static int bubbleProgram;
    /**
     * Handle for the spiral strand program; driven by uTime and uColor.
     */
    public static int spiralProgram;
    /**
     * Handle built from the force-field sources; driven by u_time, u_alpha, u_length and u_width.
     */
    public static int fieldProgram;

    /**
     * No instances are made; all state lives in the static handle fields.
     */
    private SilentShaderCore() {
    }

    // ═══════════════════════════════════════════════════════════════════════════
    //  放射波着色器
    //  功能：在极坐标下渲染纹理流动的扇形波。
    //        纹理 V 轴随距离与时间滚动产生流动感，中心与外缘径向淡出。
    //  顶点属性：a_QuadPos(vec2) | a_Center(vec2) | a_Radius | a_Speed
    //            a_Color(vec4) | a_AngleStart | a_AngleSweep | a_Phase | a_Time
    // ═══════════════════════════════════════════════════════════════════════════
    private static class RadialEffectShader {
        /**
         * Scales the unit quad by a_Radius around a_Center, so v_LocalPos stays in [-1,1] and the
         * fragment stage can work in radius-normalised polar space whatever the world size. The
         * scroll offset is folded once per vertex as time*speed+phase; for example time 2, speed
         * 0.5, phase 0.1 gives 1.1.
         */
        private static final String VERT;
        /**
         * Discards pixels outside the unit circle or outside the sector, measured as the angle
         * from a_AngleStart wrapped into [0, 2π). For a sweep of π/2 and rel of π/4, u is 0.5. V
         * is fract(dist + offset), so the texture repeats once per radius and slides outward for
         * positive speed and inward for negative. Sweeps within 0.02 of 6.28 count as a full
         * circle and skip the angular edge fades, which avoids a seam at the start angle. The
         * brightness factor runs from 1.0 at the centre to 0.5 at the rim when speed is positive,
         * and from 0.5 to 1.0 when it is not.
         */
        private static final String FRAG;

        static {
            // language=GLSL
            VERT = """
                #version 330 core

                layout(location = 0) in vec2 a_QuadPos; // [-1, 1]

                layout(location = 1) in vec2  a_Center;
                layout(location = 2) in float a_Radius;
                layout(location = 3) in float a_Speed;
                layout(location = 4) in vec4  a_Color;
                layout(location = 5) in float a_AngleStart;
                layout(location = 6) in float a_AngleSweep;
                layout(location = 7) in float a_Phase;
                layout(location = 8) in float a_Time;

                uniform mat4 u_Viewport;

                out vec2  v_LocalPos;
                out float v_Speed;
                out vec4  v_Color;
                out float v_AngleStart;
                out float v_AngleSweep;
                out float v_ScrollOffset;
                out float v_Time;

                void main() {
                    vec2 worldPos = a_Center + a_QuadPos * a_Radius;
                    gl_Position = u_Viewport * vec4(worldPos, 0.0, 1.0);

                    v_LocalPos     = a_QuadPos;
                    v_Speed        = a_Speed;
                    v_Color        = a_Color;
                    v_AngleStart   = a_AngleStart;
                    v_AngleSweep   = a_AngleSweep;
                    v_ScrollOffset = a_Time * a_Speed + a_Phase;
                    v_Time         = a_Time;
                }
                """;

            // language=GLSL
            FRAG = """
                #version 330 core

                in vec2  v_LocalPos;
                in float v_Speed;
                in vec4  v_Color;
                in float v_AngleStart;
                in float v_AngleSweep;
                in float v_ScrollOffset;
                in float v_Time;

                uniform sampler2D u_Texture;

                out vec4 fragColor;

                #define TWO_PI 6.28318530718

                float wrapAngle(float a) {
                    a = mod(a, TWO_PI);
                    return a < 0.0 ? a + TWO_PI : a;
                }

                void main() {
                    float dist = length(v_LocalPos);
                    if (dist > 1.0) discard;

                    float angle = atan(v_LocalPos.y, v_LocalPos.x);
                    float rel = wrapAngle(angle - v_AngleStart);
                    if (rel > v_AngleSweep) discard;

                    float u = rel / v_AngleSweep;
                    float v = fract(dist + v_ScrollOffset);
                    vec4 tex = texture(u_Texture, vec2(u, v));

                    float edgeW = 0.1 * v_AngleSweep;
                    float mask = smoothstep(0.0, 0.15, dist)                       // 中心淡出
                               * (1.0 - smoothstep(0.78, 1.0, dist));              // 边缘淡出
                    if (abs(v_AngleSweep - 6.28) > 0.02)
                        mask = mask * smoothstep(0.0, edgeW, rel)                      // 扇形左沿
                               		* smoothstep(0.0, edgeW, v_AngleSweep - rel);      // 扇形右沿

                    float dir = v_Speed > 0.0
                        ? 1.0 - dist * 0.5   // 释放：中心亮
                        : 0.5 + dist * 0.5;  // 吸收：边缘亮

                    float pulse = 0.8 + 0.2 * sin(v_Time * 3.0 + dist * 5.0);

                    vec4 col = tex * v_Color;
                    col.rgb *= dir * pulse;
                    col.a   *= mask;
                    fragColor = col;
                }
                """;
        }
    }

    // ═══════════════════════════════════════════════════════════════════════════
    //  光翼特效着色器（旧版 GL2.0 安全）
    //  功能：对 sprite 应用正弦波扰动（折射感）+ 扫描亮带 + u_alpha 全局淡出
    // ═══════════════════════════════════════════════════════════════════════════
    private static final class LightWingEffectShader {
        /**
         * Legacy 110 pass-through that only forwards the first texture coordinate set.
         */
        private static final String VERT;
        private static final String FRAG;

        static {
            VERT = // language=GLSL
                """
                    #version 110
                    varying vec2 v_texCoord;
                    varying vec2 vUv;

                    void main() {
                        gl_Position = ftransform();
                        v_texCoord = gl_MultiTexCoord0.xy;
                    }
                    """;

            // Offsets the UV with two sine waves, about 0.003 horizontally and 0.01 vertically,
            // before sampling, which gives a wavy look. Over each 3-second cycle wavePos falls
            // from 1.1 to -0.1, and texels whose alpha is near wavePos (within 0.2) are
            // brightened, so the band travels through the sprite's alpha gradient. The envelope
            // (1-frac)*frac*4 is 0 at the cycle ends and 1 at mid-cycle. At u_time 1.5, frac is
            // 0.5 and wavePos 0.5, so a texel with alpha 0.5 gets rgb*(1+1.7). u_alpha then scales
            // the final alpha.
            FRAG = // language=GLSL
                """
                                 #version 110

                                 varying vec2 v_texCoord;
                                 varying vec2 vUv;

                                 uniform sampler2D u_texture;
                                 uniform float u_time;
                                 uniform float u_alpha;
                                 uniform vec4 u_color;

                                 const float WAVE_AMPLITUDE_X = 0.003;
                                 const float WAVE_AMPLITUDE_Y = 0.01;
                                 const float WAVE_FREQUENCY_X = 64.0;
                                 const float WAVE_FREQUENCY_Y = 1.2;
                                 const float WAVE_SPEED_X = 1.4;
                                 const float WAVE_SPEED_Y = 0.6;
                                 const float PULSE_CYCLE_TIME = 3.0;
                                 const float BRIGHTNESS_BOOST = 1.7;
                                 const float WAVE_WIDTH = 0.2;

                                 void main() {
                            vec2 uv = v_texCoord;

                            uv.x += WAVE_AMPLITUDE_X * sin(uv.y * WAVE_FREQUENCY_X + u_time * WAVE_SPEED_X);
                            uv.y += WAVE_AMPLITUDE_Y * sin(uv.x * WAVE_FREQUENCY_Y + u_time * WAVE_SPEED_Y);

                            vec4 col = texture2D(u_texture, uv) * u_color;
                            float alpha = col.a;

                            float frac = fract(u_time / PULSE_CYCLE_TIME);
                            float wavePos = 1.1 - (frac * 1.2);

                            float dist = abs(alpha - wavePos);
                            float pulse = 1.0 - smoothstep(0.0, WAVE_WIDTH, dist);

                            col.rgb += col.rgb * pulse * BRIGHTNESS_BOOST * (1.0 - frac) * frac * 4.0;
                            col.a *= u_alpha;
                            gl_FragColor = col;
                        }
                        """;
        }
    }

    // ═══════════════════════════════════════════════════════════════════════════
    //  拖尾特效着色器
    //  顶点属性：uv(vec2) | pos(vec2) | col(vec4)
    //  Uniform： uVpMat(mat4) | uStyle(vec4: x=fringeWidth, y=gradientIntensity, z=fringeBluring, w=coreMinAlpha)
    // ═══════════════════════════════════════════════════════════════════════════
    private static final class TrailEffectShader {
        /**
         * Positions come straight from aPos through uVpMat. aUv is not a texture coordinate: x is
         * the signed offset across the trail and y runs along it.
         */
        private static final String VERT;
        /**
         * dist = |uv.x| treats 0.5 as the outer edge. The fringe width grows with uv.y cubed, from
         * uStyle.x at y=0 to 0.5 at y=1. With fringeWidth 0.1 at y=0, the alpha factor rises from
         * coreMinAlpha at dist 0.4 to 1 at dist 0.5, and the second factor then blurs alpha to
         * zero over the last uStyle.z of width. Colour is multiplied by 1+y³*uStyle.y; for example
         * y=1 and gradientIntensity 0.5 give 1.5.
         */
        private static final String FRAG;

        static {
            // language=GLSL
            VERT = """
                #version 330
                layout(location = 0) in vec2 aUv;
                layout(location = 1) in vec2 aPos;
                layout(location = 2) in vec4 aCol;

                uniform mat4 uVpMat;

                out vec2 vUv;
                out vec4 vCol;
                void main() {
                    vUv = aUv;
                    vCol = aCol;
                    gl_Position = uVpMat * vec4(aPos, 0.0, 1.0);
                }
                """;

            // language=GLSL
            FRAG = """
                         #version 330

                uniform vec4 uStyle; // (fringeWidth, gradientIntensity, fringeBluring, coreMinAlpha)

                in vec2 vUv;
                in vec4 vCol;

                out vec4 fragColor;
                void main() {
                    vec2 uv = vUv;
                    vec4 col = vCol;

                    float dist = abs(uv.x);
                    float width = uv.y*uv.y*uv.y*(0.5-uStyle.x) +uStyle.x;
                    float frac = smoothstep(0.5 - width, 0.5, dist);
                    col.a *= (1.0-uStyle.w)*frac + uStyle.w;
                    col.a *= 1.0 - smoothstep(0.5 - uStyle.z, 0.5, dist);
                    col.rgb *= uv.y*uv.y*uv.y*uStyle.y + 1.0;

                    fragColor = col;
                }
                """;
        }
    }

    // ═══════════════════════════════════════════════════════════════════════════
    //  烟雾着色器
    // ═══════════════════════════════════════════════════════════════════════════
    private static final class SteamEffectShader {
        /**
         * Legacy 110 pass-through of the first texture coordinate set into v_uv.
         */
        private static final String VERT;
        /**
         * Swaps the UV axes and scales them to 0..5. It builds five-octave value noise: each
         * octave doubles the frequency, shifts by 100, and multiplies the amplitude by 0.2
         * starting from 0.5 on a 0.1 base, so density stays below about 0.73. A first fbm warps
         * the vertical lookup of the second, and both scroll with u_time along x. The edge ramps
         * use edge pairs in descending order to fade toward high uv.x and uv.y. u_progress both
         * lifts the bottom fade and limits how far up the steam reaches. Only density above
         * u_dissipation survives the dissolve step, so raising it thins the cloud. Colour is a
         * fixed near-white, and only alpha varies.
         */
        private static final String FRAG;

        static {
            // language=GLSL
            VERT = """
                #version 110

                varying vec2 v_uv;

                void main() {
                    gl_Position = ftransform();
                    v_uv = gl_MultiTexCoord0.xy;
                }
                """;

            // language=GLSL
            FRAG = """
                         #version 110

                         const float INTENSITY = 0.2;
                         const float DENSITY = 2.0;

                uniform float u_time;
                uniform float u_progress;
                uniform float u_dissipation;

                varying vec2 v_uv;

                float hash(vec2 p) {
                    vec2 p2 = fract(p * vec2(123.34, 456.21));
                    p2 += dot(p2, p2 + 45.32);
                    return fract(p2.x * p2.y);
                }

                float noise(vec2 p) {
                    vec2 i = floor(p);
                    vec2 f = fract(p);

                    float a = hash(i);
                    float b = hash(i + vec2(1.0, 0.0));
                    float c = hash(i + vec2(0.0, 1.0));
                    float d = hash(i + vec2(1.0, 1.0));

                    vec2 u = f * f * (3.0 - 2.0 * f);

                    return mix(a, b, u.x) + (c - a) * u.y * (1.0 - u.x) + (d - b) * u.x * u.y;
                }

                float fbm(vec2 p) {
                    float v = 0.1;
                    float a = 0.5;
                    vec2 shift = vec2(100.0, 100.0);
                    int i;
                    for (i = 0; i < 5; i++) {
                        v += a * noise(p);
                        p = p * DENSITY + shift;
                        a *= INTENSITY;
                    }
                    return v;
                }

                void main() {
                    vec2 uv = v_uv.yx*5.0;

                    vec2 warpUV = uv;
                    warpUV.x *= 2.0;
                    float warp = fbm(vec2(uv.x * 2.0 - u_time * 1.5, uv.y * 4.0));

                    vec2 noiseUV = vec2(uv.x*0.5 - u_time * 1.8, uv.y + warp * 0.5);
                    float density = fbm(noiseUV);

                    float edgeMask = smoothstep(-0.9, 0.9, uv.x) *
                				    smoothstep(5.0, 1.0, uv.x) *
                				    smoothstep(5.0, 3.0, uv.y) *
                				    smoothstep(0.0, u_progress*2.0, uv.y);

                    float dissolve = smoothstep(u_dissipation, u_dissipation + 0.5, density);

                    float progressMask = smoothstep(u_progress, u_progress - 0.1, uv.y/5.0);

                    float finalAlpha = density * edgeMask * progressMask * dissolve * 0.8;

                    vec3 steamColor = vec3(0.9, 0.9, 0.95);

                    gl_FragColor = vec4(steamColor, finalAlpha);
                }
                """;
        }
    }

    // ═══════════════════════════════════════════════════════════════════════════
    //  气泡着色器
    // ═══════════════════════════════════════════════════════════════════════════
    private static final class BubbleEffectShader {
        /**
         * Legacy 110 pass-through of the first texture coordinate set into vUv; the fragment stage
         * treats vUv as already centred on the bubble.
         */
        private static final String VERT;
        /**
         * Works in polar form around vUv's origin. func averages three waves, so its result lies
         * in [-1,1] and perturbs the radius by up to ±10% as it animates. The radius is divided by
         * uProgress+0.01, so the ring grows with progress and the divisor is never zero. The ring
         * sits where the scaled radius is 1: with progress 0.5 and func 0 that is length ≈
         * 0.51/1.2 ≈ 0.425. Brightness is 0.09/|uv.y|, which reaches 1 at |uv.y| = 0.09 and falls
         * off as the inverse of the distance from the ring. Alpha is clamped, but rgb can exceed 1
         * near the ring.
         */
        private static final String FRAG;

        static {
            // language=GLSL
            VERT = """
                #version 110

                varying vec2 vUv;

                void main() {
                    gl_Position = ftransform();
                    vUv = gl_MultiTexCoord0.xy;
                }
                """;

            // language=GLSL
            FRAG = """
                         #version 110

                         #define FLOAT 0.1
                         #define SPARE 1.2
                         #define WIDTH 0.9
                         #define TAU 6.2831

                         uniform float uTime;
                         uniform float uProgress;
                         uniform vec4 uColor;

                         varying vec2 vUv;

                float func(float a){
                    return (sin(a) + cos(3.0*a - uTime * 5.5) + cos(7.0*a + uTime * 2.5)) / 3.0;
                }

                void main() {
                	vec2 p = vUv;
                    float a = atan(p.x,p.y);
                    float r = length(p) * SPARE / (uProgress + 0.01);
                    vec2 uv = vec2(a/TAU,(func(a) * FLOAT +1.0)* r);

                	uv.y = (2.0 * uv.y) - 2.0;
                	float beamWidth = WIDTH * abs(2.0 / (20.0 * uv.y));
                	gl_FragColor = vec4(beamWidth * uColor.rgb, uColor.a * clamp(beamWidth, 0.0, 1.0));
                }
                """;
        }
    }

    // ═══════════════════════════════════════════════════════════════════════════
    //  力场着色器
    // ═══════════════════════════════════════════════════════════════════════════
    private static final class ForceFieldEffectShader {
        /**
         * Version 120 pass-through that uses the legacy model-view-projection matrix and the first
         * texture coordinate set.
         */
        private static final String VERT;
        /**
         * Squeezes UV vertically by 1/0.9 around the centre, then maps it to world-like units: x
         * spans 0..u_length and y spans ±u_width/2, so all the constants below are in those units.
         * The main pulses have a sharp front with an exp(-16·cycle) tail. They repeat every
         * 2π/0.06 ≈ 105 units and move at 6/0.06 = 100 units per second. edgeDist is 0 at the wavy
         * border and positive inside it, and it feeds narrow (3) and wide (12) Gaussian glows.
         * sideMask cuts pixels more than 3 units outside the border. Alpha also fades over the
         * first 15 and last 25 units of length, and the sum is clamped to [0,1].
         */
        private static final String FRAG;

        static {
            // language=GLSL
            VERT = """
                #version 120

                varying vec2 v_uv;

                void main()
                {
                    gl_Position = gl_ModelViewProjectionMatrix * gl_Vertex;
                    v_uv = gl_MultiTexCoord0.xy;
                }
                """;

            // language=GLSL
            FRAG = """
                     #version 120

                     uniform float u_time;
                     uniform float u_alpha;
                     uniform float u_length;
                     uniform float u_width;

                     varying vec2 v_uv;

                     void main()
                     {
                         vec2 uv = (v_uv - vec2(0.5)) / vec2(1.0, 0.9) + vec2(0.5);

             vec2 p = vec2(
                 uv.x * u_length,
                 (uv.y - 0.5) * u_width
             );

                         float x = p.x / max(u_length, 1.0);
                         float y = p.y / max(u_width, 1.0);

                         float t = u_time;


                         float warp =
                             sin(p.x * 0.035 + t * 1.4) * 3.0 +
                             sin(p.x * 0.083 - t * 2.1) * 1.2;

                         float distortedY = p.y + warp;


                         float phase =
                             p.x * 0.06 -
                             t * 6.0;

                         float cycle = fract(phase / 6.2831853);

                         float wave =
                             exp(-cycle * 16.0);

                         float fineWave =
                       pow(
                           0.5 + 0.5 *
                           sin(p.x * 0.09 - t * 12.0),
                           12.0
                       );

                         float modulation =
                             0.65 +
                             0.35 * sin(p.x * 0.025 + t * 0.7);

                         wave *= modulation;


                         float halfWidth = u_width * 0.5;

                         float edgeWarp =
                             sin(p.x * 0.045 - t * 1.8) * 2.0 +
                             sin(p.x * 0.11 + t * 2.6) * 0.7;

                         float edgeDist =
                             halfWidth - abs(p.y + edgeWarp);

                         float edgeCore =
                             exp(-pow(edgeDist / 3.0, 2.0));

                         float edgeHalo =
                             exp(-pow(edgeDist / 12.0, 2.0));

                         float sideMask =
                             smoothstep(-3.0, 5.0, edgeDist);


                         float startFade =
                             smoothstep(0.0, 15.0, p.x);

                         float endFade =
                             1.0 - smoothstep(
                                 u_length - 25.0,
                                 u_length,
                                 p.x
                             );

                         float lengthMask =
                             startFade * endFade;


                         vec3 baseColor =
                             vec3(0.015, 0.16, 0.24);

                         vec3 waveColor =
                             vec3(0.08, 0.65, 0.95);

                         vec3 edgeColor =
                             vec3(0.35, 0.9, 1.0);

                         vec3 color = baseColor;

                         color += waveColor * wave * 0.85;
                         color += waveColor * fineWave * 0.3;

                         color += edgeColor * edgeCore * 0.9;
                         color += edgeColor * edgeHalo * 0.15;


                         float alpha = 0.12;

                         alpha += wave * 0.32;
                         alpha += fineWave * 0.09;

                         alpha += edgeCore * 0.45;
                         alpha += edgeHalo * 0.12;

                         alpha *= sideMask;
                         alpha *= lengthMask;

                         // Timer 控制整体透明度
                         alpha *= u_alpha;

                         gl_FragColor = vec4(
                             color,
                             clamp(alpha, 0.0, 1.0)
                         );
                     }
            """;
        }
    }

    // ═══════════════════════════════════════════════════════════════════════════
    //  螺旋着色器
    // ═══════════════════════════════════════════════════════════════════════════
    private static final class SpiralEffectShader {
        /**
         * Legacy 110 pass-through of the first texture coordinate set into vUv.
         */
        private static final String VERT;
        /**
         * Draws two mirrored sine strands at ±fracy (amplitude 0.25) along uv.x, each with a thin
         * core of width 0.12 and a glow of 0.25. base restarts every 2/3 second, falling from 1 to
         * 0. The pulse term multiplies only the strand at -fracy, and max keeps whichever strand
         * contribution is larger per pixel. fade darkens the strip near uv.x = 0. The 1.5 factor
         * scales uColor's alpha as well as its rgb.
         */
        private static final String FRAG;

        static {
            // language=GLSL
            VERT = """
                #version 110

                varying vec2 vUv;

                void main() {
                    gl_Position = ftransform();
                    vUv = gl_MultiTexCoord0.xy;
                }
                """;

            // language=GLSL
            FRAG = """
                         #version 110

                         #define ss smoothstep
                         #define PI 3.1415

                         uniform float uTime;
                         uniform vec4 uColor;

                         const float SPEED = 10.0;
                         const float OMEGA = 5.5;
                         const float WIDTH = 0.12;
                         const float GLOW = 0.25;

                         varying vec2 vUv;

                void main() {
                    vec2 uv = vUv;

                    float fracy = sin(uTime * SPEED + uv.x * PI * OMEGA) * 0.25;
                    float base = 1.0 - fract(uTime * 1.5);
                    float dist = abs(uv.x - base);

                    float pulse = 1.0 + 4.0 * ss(dist, base - 0.05, base) *
                                  (1.0 - ss(dist, base, base + 0.05));

                    float mult = max(ss(GLOW, 0.0, abs(uv.y - fracy)) +
                                     ss(WIDTH, 0.0, abs(uv.y - fracy)),
                                     (ss(GLOW, 0.0, abs(uv.y + fracy)) +
                                     ss(WIDTH, 0.0, abs(uv.y + fracy))) * pulse);

                    float fade = ss(0.0, 1.0, uv.x);

                    gl_FragColor = 1.5 * mult * fade * uColor;
                }
                """;
        }
    }

    /**
     * Builds all seven programs and overwrites every handle field, each from its own
     * vertex/fragment pair and label. The calls do not depend on one another, so their order does
     * not matter. Call it before any renderer reads the fields, or they stay at their default of
     * 0.
     */
    public static void init() {
        radialProgram = ShaderUtil.createShaderVF(
            "Silent_radial",
            RadialEffectShader.VERT,
            RadialEffectShader.FRAG
        );
        lightWingProgram = ShaderUtil.createShaderVF(
            "Silent_light_wing",
            LightWingEffectShader.VERT,
            LightWingEffectShader.FRAG
        );
        trailProgram = ShaderUtil.createShaderVF(
            "Silent_trail",
            TrailEffectShader.VERT,
            TrailEffectShader.FRAG
        );
        steamProgram = ShaderUtil.createShaderVF(
            "Silent_steam",
            SteamEffectShader.VERT,
            SteamEffectShader.FRAG
        );
        bubbleProgram = ShaderUtil.createShaderVF(
            "Silent_bubble",
            BubbleEffectShader.VERT,
            BubbleEffectShader.FRAG
        );
        spiralProgram = ShaderUtil.createShaderVF(
            "Silent_spiral",
            SpiralEffectShader.VERT,
            SpiralEffectShader.FRAG
        );
        // fieldProgram takes the force-field sources, not a class named after the field itself.
        fieldProgram = ShaderUtil.createShaderVF(
            "Silent_field",
            ForceFieldEffectShader.VERT,
            ForceFieldEffectShader.FRAG
        );
    }
}
