/*
 * Runs one trail. advance adds points to a queue at the style's interval, ticks each point's
 * timer, lets the subclass update each point and drops expired points from the head. It also
 * computes a whole-trail alpha that fades in at the start and fades out after isEnded turns true.
 * putAllDatasInto turns the queue into two vertices per point for the shared renderer, which drops
 * the emitter once isExpired holds.
 */
package data.scripts.util.visual.trail;

import com.fs.starfarer.api.Global;

import java.awt.Color;
import java.nio.FloatBuffer;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

import org.lwjgl.util.vector.Vector2f;

/**
 * 轨迹生成器抽象类
 */
public abstract class SilentTrailEffectEmitter {
    /**
     * The oldest point is at the head and the newest at the tail.
     */
    protected final Deque<SilentTrailEffectData> datas = new ArrayDeque<>();
    protected final SilentTrailEffectEmitterStyle style;

    /**
     * 缓存的生成顶点
     */
    final Vector2f emit1 = new Vector2f();

    final Vector2f emit2 = new Vector2f();
    private float extraAlpha = 0.0f;
    private float elapsed;

    /**
     * 发射间隔计时器
     */
    private float timer;

    private boolean fading;

    public SilentTrailEffectEmitter(final SilentTrailEffectEmitterStyle style) {
        this.style = style;
    }


    /**
     * Returns at once while the combat engine is paused, so neither emission nor the fade timing
     * moves.
     */
    public void advance(final float amount) {
        if (Global.getCombatEngine().isPaused()) return;
        timer += amount;
        // An interval of 0 emits a point on every unpaused frame.
        if (!isEnded() && timer >= style.interval) {
            timer = 0;
            emit();
        }

        //下面是淡出检测和计时
        if (!fading && isEnded()) {
            fading = true;
            elapsed = 0;
        }

        elapsed += amount;
        if (fading) {
            extraAlpha = 1 - elapsed / style.dataDuration;
        } else {
            // Fade-in example: with dataDuration 1, after 0.25 s the whole trail has alpha 0.25
            // and it is capped at 1.
            extraAlpha = Math.min(1, elapsed / style.dataDuration);
        }


        //进行逐个更新
        int i = 0;
        // Every point is ticked and updated first. Afterwards points are removed only from the
        // head, so a point stays until every older point has also expired. The index passed to
        // updateData counts from the oldest point.
        final Iterator<SilentTrailEffectData> it = datas.iterator();
        while (it.hasNext()) {
            final var data = it.next();
            data.timer.advance(amount);
            updateData(data, i++);
        }

        //更新完后删除所有过期的
        while (!datas.isEmpty() && datas.peek().timer.isExpired()) datas.pollFirst();
    }

    /**
     * @return 发射成功时有用
     */
    protected SilentTrailEffectData emit() {
        final var data = createData(datas.size());
        // A null from createData adds nothing and is returned unchanged to the caller.
        if (data != null) datas.addLast(data);
        return data;
    }

    /**
     * 生成1个点的数据
     *
     * @param i 第几个data，从0开始
     */
    public abstract SilentTrailEffectData createData(int i);

    public abstract void updateData(SilentTrailEffectData data, int i);

    public abstract boolean isEnded();

    /**
     * True only after emission has stopped and every point has been dropped.
     */
    public boolean isExpired() {
        return datas.isEmpty() && isEnded();
    }

    /**
     * 把所有点的顶点数据写入vbo缓冲
     *
     * @return 顶点数量
     */
    public int putAllDatasInto(final FloatBuffer buffer) {
        // Each vertex takes 8 floats: u, v, x, y, r, g, b, a.
        final int total = datas.size();
        if (total == 0) return 0;

        //每个点生成左右2个顶点
        int i = 0;
        int vertexCount = 0;
        for (final var data : datas) {
            final var v1 = emitVertex(data, false);
            final var v2 = emitVertex(data, true);
            final Color col = style.baseColor;
            // Example: alphamult 1, trail alpha 0.5, point alpha 1 and a color alpha of 255 give
            // 0.5.
            final float alpha = style.alphamult * extraAlpha * data.extraAlpha * col.getAlpha() / 255;
            // v runs from 0 at the oldest point to 1 at the newest; five points give 0, 0.25, 0.5,
            // 0.75 and 1, and a single point gives 0.
            final float v = (i * 1.0f) / Math.max(1, total - 1);
            // u is -0.5 on the emit1 side and 0.5 on the emit2 side.
            final float lineOffset = -0.5f;
            buffer.put(lineOffset).put(v)
                .put(v1.x).put(v1.y)
                .put(col.getRed() / 255f).put(col.getGreen() / 255f)
                .put(col.getBlue() / 255f).put(alpha);

            buffer.put(-lineOffset).put(v)
                .put(v2.x).put(v2.y)
                .put(col.getRed() / 255f).put(col.getGreen() / 255f)
                .put(col.getBlue() / 255f).put(alpha);

            ++i;
            vertexCount += 2;
        }
        return vertexCount;
    }

    /**
     * Both returned vectors are cached fields that are overwritten on each call, so they must be
     * read before the next point is processed.
     */
    private Vector2f emitVertex(final SilentTrailEffectData data, final boolean second) {
        return emitVertex(second ? emit2 : emit1, data.location, data.facing, data.bandWidth, second);
    }

    /**
     * @return emit1 or emit2
     */
    private Vector2f emitVertex(final Vector2f target, final Vector2f location, final float facing,
                                    final float bandWidth, final boolean second) {
        // The vertex is offset by half the band width perpendicular to the facing. At facing 0,
        // location (0, 0) and width 10, emit1 lands at (0, -5) and emit2 at (0, 5).
        final var angle = facing + (second ? 90 : -90);
        target.set(location.x + (float)Math.cos(Math.toRadians(angle)) * bandWidth / 2,
            location.y + (float)Math.sin(Math.toRadians(angle)) * bandWidth / 2);
        return target;
    }

    /**
     * Drops every point but keeps the emitter's other state, so isEnded still decides whether it
     * emits again.
     */
    public void clear() {
        datas.clear();
    }
}
