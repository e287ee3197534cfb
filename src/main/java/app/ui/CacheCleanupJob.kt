/*
 * Waits until playback of the current item passes its midpoint, then stages a prefetch of the next
 * item under the app cache. It polls the player every 15 seconds, rechecking the setting and
 * config.next each round, and uses ControlyHub's lock, pendingLabel and storageDir to share one
 * staging file.
 */
package app.ui

import android.content.Context
import android.os.StatFs
import androidx.media3.common.Player
import app.dispatch.f_2
import java.io.File
import kotlin.concurrent.thread
import kotlinx.coroutines.delay

class CacheCleanupJob(
    val config: VodItem,
    val stats: Player,
    val context: Context
) {
    suspend fun run() {
        if (!Preferences(context).getSettings().prefetchNext) return
        if (this.config.next == null) return
        delay(15_000L)
        while (true) {
            // Times are milliseconds; with a 600000 duration the branch fires once position
            // exceeds 300000, and an unknown or zero duration never fires.
            val threshold = this.stats.duration
            // Past the halfway mark, prefetch the next item into the cache.
            if (threshold > 0L && this.stats.currentPosition * 2L > threshold) {
                val deferredAction = this.config.next?.invoke()
                if (deferredAction != null) {
                    synchronized(ControlyHub.lock) {
                        // A URL already pending is not staged twice.
                        if (ControlyHub.pendingLabel != deferredAction.url) {
                            ControlyHub.pendingLabel = deferredAction.url
                            ControlyHub.lastError = ""
                            val staging = File(this.context.cacheDir, "next")
                            staging.mkdirs()
                            // Files from the previous staged item are cleared; a null listing
                            // deletes nothing.
                            val fileList = staging.listFiles()
                            if (fileList != null) {
                                for (cleanupFile in fileList) {
                                    cleanupFile.delete()
                                }
                            }
                            // Below this free space the URL stays recorded, so it is not retried.
                            if (StatFs(this.context.cacheDir.path).availableBytes >= 3_000_000_000L) {
                                val stagingOut = File(File(this.context.cacheDir, "next").apply {
                                    mkdirs()
                                }, "next.mp4")
                                ControlyHub.storageDir = stagingOut
                                thread(
                                    block = f_2(
                                        p1 = deferredAction,
                                        p2 = stagingOut,
                                        p3 = deferredAction.url, direction = 28
                                    ) as () -> Unit
                                )
                            }
                        }
                    }
                }
                // The job ends after the first midpoint hit, staged or not.
                return
            }
            if (!Preferences(context).getSettings().prefetchNext || this.config.next == null) return
            delay(15_000L)
        }
    }
}
