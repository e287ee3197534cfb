package app.ui

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay

// Checks the playback position every second and shows the prompt while it is
// past 3 s and before the saved end point (or 150 s). Once the prompt has been
// up for 15 s it is dismissed for good.
class UsageWatcher(
    private val dataSource: VodItem,
    private val store: ExoPlayer,
    private val prefs: Preferences,
    private val screenOn: MutableState<Boolean>,
    private val limitReached: MutableState<Boolean>,
    private val warningShown: MutableState<Boolean>,
) {
    suspend fun run() {
        // Returns at once unless the screen is on and a series is set; otherwise loops until
        // cancelled.
        if (!screenOn.value || dataSource.series.length == 0) return
        var warningSince = 0L
        while (true) {
            delay(1000L)
            val player = store
            val used = player.currentPosition
            // A saved end point only counts between 10 s and 200 s and below half the length.
            var cap = Accounts.getStoredLong(prefs, dataSource.series)
            // A length of zero or less skips the half check; a 90 s point on a 120 s item is
            // dropped.
            if (cap != null && (cap !in 10000L..200000L || player.duration > 0L && cap >= player.duration / 2)) cap = null
            // A 60 s end point shows the prompt from 3 s until 58 s.
            warningShown.value = !limitReached.value && used >= 3000L && used < (if (cap != null) cap - 2000 else 150000L)
            if (warningShown.value) {
                if (warningSince == 0L) {
                    warningSince = System.currentTimeMillis()
                } else if (System.currentTimeMillis() - warningSince > 15000L) {
                    // Shown long enough; dismiss it for good.
                    limitReached.value = true
                    warningShown.value = false
                }
            } else {
                warningSince = 0L
            }
        }
    }
}
