package app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The launcher's licence and the screens drawn over the home screen. */
object Screens {
    /** The licence, set by MainActivity before its content is shown. */
    @Volatile var licence: Licence? = null

    /** A small, muted live view of [camera]'s small stream. */
    @Composable
    fun cameraPreview(camera: CameraConfig, modifier: Modifier) {
        val context = LocalContext.current
        val player = remember(camera) {
            ExoPlayer.Builder(context).build().apply {
                volume = 0f
                setMediaItem(MediaItem.fromUri(camera.smallStream.ifBlank { camera.mainStream }))
                playWhenReady = true
                prepare()
            }
        }
        DisposableEffect(player) { onDispose { player.release() } }
        AndroidView(
            factory = { viewContext -> PlayerView(viewContext).apply { this.player = player; useController = false } },
            // Another camera put in the same square gets its own player; the view shows that one, not the released one.
            update = { it.player = player },
            modifier = modifier.padding(16.dp).size(320.dp, 180.dp),
        )
    }

    /**
     * The photo slideshow: ImageLoadJob shows each photo for [rotateSeconds] ("this day" ones
     * first when memories come first), with its label, the time, the date and today's calendar
     * events over it.
     */
    @Composable
    fun screensaver(photos: List<File>, rotateSeconds: Int, settings: LauncherSettings, dayPlan: DayPlan?) {
        val shown = remember { mutableStateOf<Any?>(null) }
        val now = remember { mutableLongStateOf(System.currentTimeMillis() / 1000) }
        LaunchedEffect(photos, rotateSeconds, settings.photoMemories) {
            ImageLoadJob(true, photos, shown, settings.photoMemories, rotateSeconds.coerceAtLeast(1), 1f).run()
        }
        LaunchedEffect(Unit) { runClockUpdates(now) }
        val photo = shown.value as ThisDayPair?
        Box(Modifier.fillMaxSize().background(Color.Black)) {
            if (photo != null) {
                Image(photo.full, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            }
            Column(Modifier.align(Alignment.BottomStart).padding(32.dp)) {
                photo?.label?.let { Text(it, color = Color.White, fontSize = 22.sp) }
                val pattern = if (settings.use24Hour) "HH:mm" else "h:mm a"
                val time = Date(now.longValue * 1000)
                Text(SimpleDateFormat(pattern, Locale.getDefault()).format(time), color = Color.White, fontSize = 48.sp)
                Text(SimpleDateFormat("EEEE d MMMM", Locale.getDefault()).format(time), color = Color.White, fontSize = 22.sp)
                if (dayPlan != null) {
                    for (event in dayPlan.today) Text(event.title, color = Color.White, fontSize = 18.sp)
                    dayPlan.fallback?.let { Text(it, color = Color.White, fontSize = 18.sp) }
                }
            }
        }
    }
}
