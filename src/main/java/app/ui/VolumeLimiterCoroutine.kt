/*
 * Every 350 ms, lowers the music stream volume to the active profile's maxVolume percentage
 * whenever it is higher. The limit is cached and re-read from the saved profiles when the package
 * changes or after 5 seconds.
 */
package app.ui

import android.content.Context
import android.media.AudioManager
import com.bribenex.tvlauncher.WebAdminService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class VolumeLimiterCoroutine(private val service: WebAdminService) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val am = service.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val streamType = AudioManager.STREAM_MUSIC
        var lastPkg: String? = null
        var lastRead = 0L
        var limit = 100

        while (true) {
            delay(350L)
            val fg = ActiveProfile.currentPackage
            // With no foreground package, resetting lastPkg forces a fresh read as soon as one
            // appears.
            if (fg == null) {
                limit = 100
                lastPkg = null
                continue
            }
            val now = System.currentTimeMillis()
            // Re-read the limit when the app changes, at most every 5 seconds otherwise
            if (fg != lastPkg || now - lastRead > 5_000L) {
                limit = service.prefs.getProfiles()
                    .firstOrNull { it.id == ActiveProfile.id }?.maxVolume ?: 100
                lastPkg = fg
                lastRead = now
            }
            // A limit of 100 or more, including the default for a missing profile, leaves the
            // volume alone.
            if (limit >= 100) continue
            val max = am.getStreamMaxVolume(streamType)
            // Integer division rounds down, so max 15 and limit 50 give a cap of 7.
            val cap = (max * limit) / 100
            if (am.getStreamVolume(streamType) > cap) {
                am.setStreamVolume(streamType, cap, AudioManager.FLAG_SHOW_UI)
            }
        }
    }
}
