/*
 * Supplies an OkHttp request body of exactly 10,000,000 zero bytes typed application/octet-stream,
 * with the length declared before writing.
 */
package app.ui;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

import java.util.regex.Pattern;

public final class LargeZeroBody extends RequestBody {

    @Override
    public final MediaType contentType() {
        return MediaType.Companion.get("application/octet-stream");
    }

    @Override
    public final long contentLength() {
        // Must equal the byte count writeTo emits, because this length is declared ahead of the
        // data.
        return 10000000L;
    }

    // Streams 10,000,000 zero bytes in chunks of at most 64 KiB.
    @Override
    public final void writeTo(BufferedSink sink) throws java.io.IOException {
        byte[] buffer = new byte[65536];
        long remaining = 10000000L;
        while (remaining > 0) {
            // Every pass writes 65,536 bytes except the last: 152 full chunks cover 9,961,472
            // bytes and a final write of 38,528 completes the total.
            int count = (int) Math.min(remaining, 65536);
            sink.write(buffer, 0, count);
            remaining -= count;
        }
    }
}
