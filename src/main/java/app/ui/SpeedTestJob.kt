package app.ui

import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.coroutineScope
import okhttp3.Request
import app.ui.SpeedTestScreen.speedTestClient

/** Measures latency, download and upload speed against Cloudflare's speed test endpoints. */
class SpeedTestJob(private val onStatus: (String) -> Unit) {
    suspend fun run(): SpeedResult {
        onStatus("Checking latency\u2026")
        // Four empty downloads; the first one is left out of the result when others exist.
        val pings = (1..4).map {
            val start = System.nanoTime()
            speedTestClient.newCall(Request.Builder().url("https://speed.cloudflare.com/__down?bytes=0").build())
                .execute()
                .use { response -> response.body?.bytes() }
            (System.nanoTime() - start) / 1_000_000
        }
        // The first request may include connection setup. For example, pings of 120, 35, 30 and 33
        // ms give 30.
        val latency = pings.drop(1).minOrNull() ?: pings.first()

        onStatus("Testing download\u2026")
        val downloadStart = System.nanoTime()
        val received = AtomicLong(0L)
        // coroutineScope waits for all work started by downloadTest, so the elapsed time covers
        // the whole download.
        coroutineScope { ParallelFetcher(downloadStart, received, this) }
        val bytes = received.get()
        // No data fails the whole test here, unlike a failed upload.
        check(bytes != 0L) { "No data" }
        // For example, 25,000,000 bytes in 2 s is 200,000,000 bits / 2 / 1E06 = 100.
        val downloadMbps = bytes * 8 / ((System.nanoTime() - downloadStart) / 1E09) / 1E06

        onStatus("Testing upload\u2026")
        // A failed upload leaves the upload speed unknown instead of failing the whole test.
        val uploadMbps = runCatching {
            val body = UploadBody()
            val start = System.nanoTime()
            speedTestClient.newCall(
                Request.Builder().url("https://speed.cloudflare.com/__up").post(body).build()
            ).execute().use { response -> response.body?.bytes() }
            // For example, 80,000,000 over 4 s gives 80,000,000 / 4 / 1E06 = 20.
            80000000L / ((System.nanoTime() - start) / 1E09) / 1E06
        }.getOrNull()
        return SpeedResult(latency.toInt(), downloadMbps, uploadMbps)
    }
}
