/*
 * Watches the sleep timer as a suspend extension on a CoroutineScope, checking the SleepTimer end
 * time about once a second. When the end time passes, the watcher resets the SleepTimer state. It
 * then starts SleepTimerFinishedTask on a new thread when the runOnSleepTimerEnd setting is on.
 */
package app.ui

import android.content.Context
import android.media.AudioManager
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Fades the music volume out over the sleep timer's last minute, calls [onTimeout] when it runs out and then resets the volume. */
class VolumeRestore(private val context: Context, private val onTimeout: () -> Unit) {
    suspend fun CoroutineScope.restore() {
        val end = SleepTimer.getSleepTimerMillis()
        // An end time of 0 returns at once without touching the volume.
        if (end == 0L) return
        val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        var savedVolume = -1
        var spokeStartSpeech = false
        try {
            delay(1_000L)
            while (true) {
                val remaining = end - System.currentTimeMillis()
                if (remaining <= 60_000L) {
                    if (savedVolume < 0) savedVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC)
                    // The volume is saved once, on entering the last minute, and then scaled by
                    // remaining/60000. For example, a saved 12 with 30000 ms left sets 6. A
                    // negative remaining time is clamped to 0.
                    am.setStreamVolume(AudioManager.STREAM_MUSIC, (savedVolume * remaining.coerceAtLeast(0L) / 60_000L).toInt(), 0)
                }
                if (remaining <= 0L) {
                    spokeStartSpeech = true
                    onTimeout()
                    delay(1_500L)
                    break
                }
                delay(1_000L)
            }
            am.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume.coerceAtLeast(0), 0)
            SleepTimer.`sleepTimerMillis$delegate`.value = 0L
            SleepTimer.`sleepTimerEnabled$delegate`.value = true
            if (Preferences(context.applicationContext).getSettings().runOnSleepTimerEnd) {
                // thread runs the task outside the coroutine, so restore returns without waiting
                // for it.
                thread(block = SleepTimerFinishedTask(context, this))
            }
        } finally {
            // Stopped before the timer ran out: put the faded volume back.
            if (!spokeStartSpeech && savedVolume >= 0) {
                am.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0)
            }
        }
    }
}
