/*
 * Watches the media stream volume and briefly draws it as a percentage badge. One effect polls the
 * level every 250 ms and stamps the time of any change. A second effect, keyed on that stamp,
 * clears it after two seconds, and nothing is drawn while the stamp is zero.
 */
package app.ui

import android.content.Context
import android.media.AudioManager
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

/** Shows the media volume for a moment whenever it changes. */
object VolumeOverlay {
    @Composable
    fun show(modifier: Modifier) {
        val context = LocalContext.current
        val audio = remember { context.getSystemService(Context.AUDIO_SERVICE) as AudioManager }
        // Seeded with the current volume, so opening the screen shows nothing and only later
        // changes count.
        val level = remember { mutableIntStateOf(audio.getStreamVolume(AudioManager.STREAM_MUSIC)) }
        val changedAt = remember { mutableLongStateOf(0L) }
        LaunchedEffect(Unit) {
            while (true) {
                delay(250)
                val now = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
                if (now != level.intValue) {
                    level.intValue = now
                    changedAt.longValue = System.currentTimeMillis()
                }
            }
        }
        // Shown for two seconds after the last change.
        val shownAt = changedAt.longValue
        // A new change gives a new key, which cancels the pending delay, so the two seconds
        // restart from the latest change.
        LaunchedEffect(shownAt) {
            if (shownAt != 0L) {
                delay(2000)
                changedAt.longValue = 0L
            }
        }
        if (shownAt == 0L) return
        // At least 1 so the division can't be by zero; for level 7 of 15 the badge reads 7*100/15
        // = 46%.
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC).coerceAtLeast(1)
        Text(
            "\uD83D\uDD0A " + (level.intValue * 100 / max) + "%",
            modifier.padding(16.dp).background(Color(0xCC000000), RoundedCornerShape(8.dp)).padding(horizontal = 16.dp, vertical = 8.dp),
            color = Color.White, fontSize = 20.sp,
        )
    }
}
