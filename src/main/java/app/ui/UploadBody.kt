package app.ui

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

/**
 * The upload test's body (SpeedTestJob): 10,000,000 zero bytes, the 80,000,000 bits its speed is
 * reckoned from, written in 64 KiB pieces so the whole body is never held in memory.
 */
class UploadBody : RequestBody() {
    override fun contentType(): MediaType = "application/octet-stream".toMediaType()

    override fun contentLength(): Long = 10_000_000L

    override fun writeTo(sink: BufferedSink) {
        val piece = ByteArray(64 * 1024)
        var left = contentLength()
        while (left > 0L) {
            val n = minOf(left, piece.size.toLong()).toInt()
            sink.write(piece, 0, n)
            left -= n
        }
    }
}
