/*
 * Compresses bytes with a Deflater into a buffered downstream sink. write() feeds the deflater one
 * source segment at a time and recycles each segment once it is drained. deflate() pulls
 * compressed output into the sink's tail segment and emits full segments downstream. flush()
 * forces a sync flush, and close() finishes the stream, then ends the deflater and closes the
 * sink.
 */
package unnamed;

import java.io.IOException;
import java.util.zip.Deflater;

import okio.Buffer;
import okio.BufferedSink;
import okio.Segment;
import okio.SegmentPool;
import okio.Sink;
import okio.Timeout;
import okio.Util;

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement;

public final class CompressingSink implements Sink {
    public final Deflater deflater;
    public final BufferedSink sink;
    public boolean closed;

    /**
     * Both arguments are required, and this object ends the deflater when it closes.
     */
    public CompressingSink(BufferedSink sink, Deflater inflater) {
        if (sink == null) throw new IllegalArgumentException("source == null");
        if (inflater == null) throw new IllegalArgumentException("inflater == null");
        this.sink = sink;
        this.deflater = inflater;
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        Util.checkOffsetAndCount(source.size, 0, byteCount);
        while (byteCount > 0) {
            Segment s = source.head;
            // Each pass feeds at most the head segment's readable bytes, so 10000 bytes over a
            // full 8192-byte head go in as 8192 then 1808.
            int toDeflate = (int) Math.min(byteCount, s.limit - s.pos);
            deflater.setInput(s.data, s.pos, toDeflate);
            deflate(false);
            source.size -= toDeflate;
            s.pos += toDeflate;
            // A drained segment is unlinked and returned to the pool before the next pass reads
            // the new head.
            if (s.pos == s.limit) {
                source.head = s.pop();
                SegmentPool.recycle(s);
            }
            byteCount -= toDeflate;
        }
    }

    @Override
    public void flush() throws IOException {
        deflate(true);
        sink.flush();
    }

    @IgnoreJRERequirement
    public final void deflate(boolean syncFlush) throws IOException {
        Buffer buffer = sink.buffer();
        while (true) {
            // Output is written straight into the tail segment, from its limit up to the 8192-byte
            // segment size.
            Segment s = buffer.writableSegment(1);
            int deflated = syncFlush
                    ? deflater.deflate(s.data, s.limit, 8192 - s.limit, Deflater.SYNC_FLUSH)
                    : deflater.deflate(s.data, s.limit, 8192 - s.limit);
            if (deflated > 0) {
                s.limit += deflated;
                buffer.size += deflated;
                sink.emitCompleteSegments();
            } else if (deflater.needsInput()) {
                if (s.pos == s.limit) {
                    buffer.head = s.pop();
                    SegmentPool.recycle(s);
                }
                return;
            }
        }
    }

    @Override
    public Timeout timeout() {
        return sink.timeout();
    }

    public void finish() throws IOException {
        deflater.finish();
        deflate(false);
    }

    @Override
    public void close() throws IOException {
        // Only the first call does work. Each later step runs even if an earlier one throws, and
        // the first failure is rethrown after closed is set.
        if (closed) return;
        Throwable thrown = null;
        try {
            finish();
        } catch (Throwable e) {
            thrown = e;
        }
        try {
            deflater.end();
        } catch (Throwable e) {
            if (thrown == null) thrown = e;
        }
        try {
            sink.close();
        } catch (Throwable e) {
            if (thrown == null) thrown = e;
        }
        closed = true;
        if (thrown != null) Util.sneakyRethrow(thrown);
    }

    @Override
    public String toString() {
        return "DeflaterSink(" + sink + ")";
    }
}
