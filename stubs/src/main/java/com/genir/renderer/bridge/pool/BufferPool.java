/* Stand-in for the rendering library's BufferPool: snapshots copy a buffer and count as out until released. */
package com.genir.renderer.bridge.pool;

import java.nio.ByteBuffer;

public class BufferPool {
    public static final BufferPool bufferPool = new BufferPool();

    public int outstanding;

    public ByteBufferSnapshot snapshot(ByteBuffer source) {
        ByteBuffer copy = ByteBuffer.allocateDirect(source.remaining());
        copy.put(source.duplicate()).flip();
        outstanding++;
        return new ByteBufferSnapshot(copy);
    }

    public class ByteBufferSnapshot {
        public final ByteBuffer buffer;

        ByteBufferSnapshot(ByteBuffer buffer) {
            this.buffer = buffer;
        }

        public void release() {
            outstanding--;
        }
    }
}
