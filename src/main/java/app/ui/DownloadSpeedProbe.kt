package app.ui

import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL

/**
 * One of the parallel downloads of the speed test: reads Cloudflare's download endpoint and adds
 * every byte read to [totalBytes] until 8 s have passed since [startNanos] (System.nanoTime of the
 * test's start) or the body ends. Returns the bytes this probe read.
 */
suspend fun DownloadSpeedProbe(startNanos: Long, totalBytes: AtomicLong): Long = withContext(Dispatchers.IO) {
    var read = 0L
    val connection = URL("https://speed.cloudflare.com/__down?bytes=100000000").openConnection() as HttpURLConnection
    connection.connectTimeout = 8_000
    connection.readTimeout = 15_000
    try {
        val stream = connection.inputStream
        val buffer = ByteArray(64 * 1024)
        while (System.nanoTime() - startNanos < 8_000_000_000L) {
            ensureActive()
            val n = stream.read(buffer)
            if (n < 0) break
            read += n
            totalBytes.addAndGet(n.toLong())
        }
        stream.close()
    } finally {
        connection.disconnect()
    }
    read
}
