/*
 * InputStream over a ReadAheadBuffer that keeps its own read offset and advances it only by each
 * positive count returned.
 */
package app.ui

import java.io.InputStream

class SourceInputStream(val source: ReadAheadBuffer) : InputStream() {
    val single = ByteArray(1)

    /** Offset of the next byte to read. */
    var position = 0L

    /**
     * Masks the signed byte into 0..255 so that only end of stream comes back as -1.
     */
    override fun read(): Int = if (read(single, 0, 1) < 0) -1 else single[0].toInt() and 0xFF

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        if (length == 0) {
            return 0
        }
        val n = source.read(position, buffer, offset, length)
        if (n > 0) {
            position += n
        }
        return n
    }

    /**
     * Always reports 0, so callers cannot learn how much is buffered.
     */
    override fun available() = 0

    override fun close() {
        source.close()
    }
}
