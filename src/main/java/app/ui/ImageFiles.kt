package app.ui

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

object ImageFiles {

    /**
     * Compared against the lowercased extension, so entries must stay lowercase.
     */
    val imageExtensions = setOf("jpg", "jpeg", "png", "gif", "bmp", "webp")

    @Composable
    fun CastMediaScreen(media: PendingLaunch, controller: CastController) {
        val context = LocalContext.current
        BackHandler { controller.onBack() }
        // The screen holds the remote's focus (it stayed on the home under it, so OK opened what the home had focused).
        Box(
            Modifier.fillMaxSize().background(Color.Black, RectangleShape).then(with(GuideParser2) { Modifier.withFocusGroup() }).focusable(),
            contentAlignment = Alignment.Center
        ) {
            if (media.isImage) {
                // Starts as null and restarts whenever media changes, so "Opening…" shows until
                // the bitmap for the current url arrives.
                val bitmap by produceState<Bitmap?>(null, media) {
                    value = loadBitmap(media.url)
                }
                // The phone is told the picture shows (PlayingStateSetter, which nothing ran: it stayed TRANSITIONING).
                LaunchedEffect(media) { PlayingStateSetter(2, null).invoke(this, null) }
                // Runs onMediaClosed when the media key changes or the screen leaves composition.
                DisposableEffect(media) {
                    onDispose { controller.onMediaClosed() }
                }
                // The phone's Stop (UpnpRenderer, through Accounts.playbackCallback) closes the picture.
                DisposableEffect(media) { EventCallback(1) { controller.onBack() }(this) as androidx.compose.runtime.DisposableEffectResult }
                val image = bitmap
                if (image != null) {
                    Image(image.asImageBitmap(), null, Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
                } else {
                    Text("Opening\u2026", color = Color.White, fontSize = 18.sp)
                }
            } else {
                // The player is rebuilt whenever the cast media changes
                val player: ExoPlayer = remember(media) {
                    ExoPlayer.Builder(context).build().apply {
                        setMediaItem(MediaItem.fromUri(media.url))
                        prepare()
                        setPlayWhenReady(true)
                    }
                }
                // Keyed on the remembered player, so a new media item releases the old player
                // before the controller is told it closed.
                DisposableEffect(player) {
                    onDispose {
                        player.release()
                        controller.onMediaClosed()
                    }
                }
                // The phone's Play, Pause, Stop and Seek (UpnpRenderer, through Accounts.playbackCallback)
                // reach this player; its state and place are what the renderer reports. Stop closes it.
                DisposableEffect(player) {
                    val main = Handler(Looper.getMainLooper())
                    val listener = PlayerStateListener(player, main) { controller.onBack() }
                    player.addListener(listener)
                    Accounts.playbackCallback = { command -> main.post(TaskRunnable(command, player, { controller.onBack() }, 0)) }
                    // Closed, its place and length go with it (ActionRunnable 2, which nothing ran: a picture cast next was reported with them).
                    ActionRunnable(2, player, listener)
                }
                LaunchedEffect(player) { StatusPoller(player) }
                LaunchedEffect(player) {
                    player.play()
                }
                // The phone's next film gets its own player; the view shows that one, not the released one.
                AndroidView({ PlayerView(it).apply { this.player = player } }, Modifier.fillMaxSize(), update = { it.player = player })
            }
            // With a blank title there is no overlay; a long title is cut to one line.
            if (!media.title.isBlank()) {
                Text(
                    "Casting: ".plus(media.title),
                    Modifier.align(Alignment.TopStart).padding(20.dp),
                    color = Color.White.copy(alpha = 0.7f),
                    fontSize = 14.sp,
                    maxLines = 1
                )
            }
        }
    }

    /**
     * The metadata check wins regardless of url. Otherwise the extension is taken after the last
     * dot, ignoring any query: "a/Photo.JPG?x=1" gives "jpg", true. A url with no dot gives "",
     * false.
     */
    fun isImageFile(url: String, meta: String): Boolean {
        return meta.contains("object.item.imageItem") || url.substringBefore('?').substringAfterLast('.', "").lowercase() in imageExtensions
    }

    /** Fetches and decodes the picture at [url] off the main thread; null when that fails. */
    private suspend fun loadBitmap(url: String): Bitmap? = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
        runCatching { java.net.URL(url).openStream().use { android.graphics.BitmapFactory.decodeStream(it) } }.getOrNull()
    }
}
