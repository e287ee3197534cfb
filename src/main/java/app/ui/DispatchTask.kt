/*
 * Runs one small job per instance on whatever thread executes it, choosing the job by the integer
 * kind and casting target and payload to the types that job expects. A caller must pair each kind
 * with matching objects, because a mismatch throws ClassCastException out of run. The jobs include
 * invoking callbacks, capturing the window as JPEG bytes, queuing and showing alerts with an
 * optional door-camera clip, starting radio playback on one shared player, refreshing a connection
 * status, showing a toast, wiring back handling and delivering player messages. Any kind with no
 * branch does nothing.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import android.view.translation.ViewTranslationResponse

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.RingtoneManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.LongSparseArray
import android.view.PixelCopy
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.contentcapture.AndroidContentCaptureManager
import androidx.core.util.Consumer
import com.bribenex.tvlauncher.MainActivity
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.util.Log
import androidx.media3.common.util.NetworkTypeObserver
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.PlayerMessage
import androidx.media3.ui.PlayerView
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Runnable that performs one of several small tasks, selected by [kind], on [target] and [payload]. */
class DispatchTask(
    @JvmField val kind: Int,
    @JvmField val target: Any,
    @JvmField val payload: Any,
) : Runnable {

    /**
     * Shortcut for kind 0, where the target is unused and set to Unit and the recording becomes
     * the payload whose click action run invokes.
     */
    constructor(entry: Recording) : this(0, Unit, entry)

    override fun run() {
        when (kind) {
            0 -> {
                val entry = payload as Recording
                // Any exception from the click action is caught and dropped. The cast above is
                // outside runCatching, so a wrong payload type still throws.
                runCatching { entry.onClick.invoke() }
            }
            1 -> {
                // Kind 1 passes the string payload to the function held in target. At runtime the
                // cast only checks that target is a one-argument function.
                @Suppress("UNCHECKED_CAST")
                (target as ((String) -> Unit))(payload as String)
            }
            2 -> {
                // Kind 2 passes the preferences target and the string payload to sendFlagged.
                sendFlagged(target as Preferences, payload as String)
            }
            3 -> {
                // The function is read from the State when the task runs, not when it was built,
                // so the request goes to whichever callback the state holds at that moment.
                val latest = target as State<*>
                val request = payload
                @Suppress("UNCHECKED_CAST")
                (latest.value as ((Any) -> Unit))(request)
            }
            4 -> { // Captures the window as a JPEG scaled to 960 px wide
                val act = target as MainActivity
                @Suppress("UNCHECKED_CAST")
                val cb = payload as ((ByteArray?) -> Unit)
                val decor = act.window.decorView
                // Reports null at once when capture is off or the decor view is not yet laid out.
                // The zero-width check also keeps the height calculation below from dividing by
                // zero.
                if (!act.canCapture || decor.width == 0 || decor.height == 0) { cb(null); return }
                val targetW = 960
                // The height keeps the window's aspect ratio using integer division. For example,
                // a 1920x1080 decor gives 1080*960/1920 = 540 px.
                val bmp = Bitmap.createBitmap(targetW, decor.height * targetW / decor.width, Bitmap.Config.ARGB_8888)
                // From API 26, PixelCopy copies the window asynchronously into the smaller bitmap.
                // Older versions draw the view hierarchy synchronously on the calling thread
                // instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        // On success the bitmap is left to PixelCopyCallback. It is recycled here
                        // only when the request throws.
                        PixelCopy.request(act.window, bmp, PixelCopyCallback(bmp, cb), Handler(Looper.getMainLooper()))
                    } catch (e: Exception) {
                        // The bitmap was never handed to the callback, so it is recycled here and
                        // cb receives null.
                        bmp.recycle()
                        cb(null)
                    }
                } else {
                    try {
                        // The canvas is scaled by 960 divided by the decor width so the full-size
                        // view fits the bitmap. For a 1920 px wide decor the factor is 0.5.
                        val scale = targetW.toFloat() / decor.width
                        val canvas = Canvas(bmp).also { it.scale(scale, scale) }
                        decor.draw(canvas)
                        val out = ByteArrayOutputStream()
                        // The view is compressed to JPEG at quality 60, and the bytes reach the
                        // callback before this branch returns.
                        bmp.compress(Bitmap.CompressFormat.JPEG, 60, out)
                        cb(out.toByteArray())
                    } catch (e: Exception) {
                        cb(null)
                    }
                    // The bitmap is recycled after both success and failure, because the JPEG
                    // bytes have already been copied out.
                    bmp.recycle()
                }
            }
            5 -> { // Queues the alert, keeping at most five
                val act = target as MainActivity
                val item = payload as BitmapSnapshot
                val q = act.alerts
                // When five alerts are already queued, the new one is dropped rather than
                // replacing an older one, and nothing tells the caller.
                if (q.size < 5) q.add(item)
            }
            6 -> { // Shows the alert overlay with an image or clip and plays the default ringtone
                val event = payload as BitmapSnapshot
                // Dismisses the previous overlay before the new panel is built.
                AlertOverlay.dismiss()
                val ctx = target as Context
                // Formats the event's millisecond timestamp as 24-hour HH:mm in the device's
                // default time zone.
                val time = SimpleDateFormat("HH:mm", Locale.UK).format(Date(event.timestamp))
                val panel = AlertOverlay.panel(ctx, "\ud83d\udd14 " + event.title + " \u00b7 " + time)
                val frame = FrameLayout(ctx)
                frame.setBackgroundColor(-16777216)
                // When a thumbnail exists, it fills the frame scaled to fit. Otherwise, a large
                // centred bell glyph is shown.
                val image = event.thumbnail
                if (image != null) {
                    val view = ImageView(ctx)
                    view.setImageBitmap(image)
                    view.scaleType = ImageView.ScaleType.FIT_CENTER
                    frame.addView(view, FrameLayout.LayoutParams(-1, -1))
                } else {
                    val view = TextView(ctx)
                    view.text = "\ud83d\udd14"
                    view.setTextSize(2, 56.0f)
                    view.setTextColor(-1)
                    frame.addView(view, FrameLayout.LayoutParams(-2, -2, 17))
                }
                // hasClip ends false when no door camera is set up or when building the player or
                // its view throws. It decides the overlay duration below.
                var hasClip = true
                val clip = CameraSetupStore.loadCameras(Preferences(ctx)).doorCamera()
                if (clip != null) {
                    val result = runCatching {
                        val player = AppKit.buildPlayer(ctx, clip, true)
                        AlertOverlay.player = player
                        val view = PlayerView(ctx)
                        view.useController = false
                        view.isFocusable = false
                        view.player = player
                        view.setShutterBackgroundColor(0)
                        // The player view starts fully transparent, leaving the image or glyph
                        // beneath it visible. It is handed to RevealOnRender, which is registered
                        // as a listener on the player.
                        view.alpha = 0.0f
                        frame.addView(view, FrameLayout.LayoutParams(-1, -1))
                        val listener = RevealOnRender(view)
                        player.addListener(listener)
                    }
                    // A failure anywhere in the block, including buildPlayer, is swallowed and
                    // only clears hasClip, so the alert still shows with its image or glyph.
                    if (result.isFailure) {
                        hasClip = false
                    }
                } else {
                    hasClip = false
                }
                panel.addView(frame, LinearLayout.LayoutParams(-1, AlertOverlay.dp(ctx, 225)))
                val caption = TextView(ctx)
                caption.text = event.subtitle
                caption.setTextSize(2, 16.0f)
                caption.setTextColor(-2103809)
                caption.setPadding(0, AlertOverlay.dp(ctx, 8), 0, 0)
                panel.addView(caption)
                // With a clip, the overlay stays at least 20 s: popupSeconds 5 gives max(5000,
                // 20000) = 20000 ms, while popupSeconds 30 gives 30000 ms. Without a clip,
                // popupSeconds 5 gives 5000 ms.
                AlertOverlay.show(
                    ctx,
                    panel,
                    if (hasClip) maxOf(Preferences(ctx).getSettings().popupSeconds * 1000L, 20000L)
                    else 1000L * Preferences(ctx).getSettings().popupSeconds,
                )
                // Ringtone failures, including a null ringtone, are caught so they cannot undo the
                // overlay that is already showing.
                runCatching { RingtoneManager.getRingtone(ctx, RingtoneManager.getDefaultUri(2)).play() }
            }
            7 -> {
                val prefs = target as Preferences
                @Suppress("UNCHECKED_CAST")
                val state = payload as MutableState<Any?>
                // A new PlexClient is built from the stored config on every run. Its
                // connectionStatus result is written into the Compose state, so readers of that
                // state recompose.
                state.value = PlexClient(AppKit.plexConfig(prefs)).connectionStatus()
            }
            8 -> { // Starts playing the station, creating the shared player on first use
                val context = target as Context
                val station = payload as RadioStation
                var player = RadioPlayer.player
                // The shared player is built on the application context, and the error listener is
                // attached only at creation, so later stations reuse both.
                if (player == null) {
                    player = ExoPlayer.Builder(context.applicationContext).build()
                    // Music content; the player handles audio focus for it.
                    player.setAudioAttributes(
                        AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_MUSIC).build(),
                        true,
                    )
                    player.addListener(PlayerErrorListener2())
                    RadioPlayer.player = player
                }
                // The station and now-playing text are reset before the new item is prepared, so
                // readers see the new station with an empty title while it connects.
                RadioPlayer.station.value = station
                RadioPlayer.nowPlaying.value = ""
                RadioPlayer.announce("Connecting...")
                // setMediaItem replaces whatever was playing. prepare and setPlayWhenReady(true)
                // then start the new stream once it is ready.
                player.setMediaItem(MediaItem.fromUri(station.url))
                player.prepare()
                player.setPlayWhenReady(true)
                val id = station.id
                // A station with an empty id skips IdTask. Otherwise, IdTask receives the id and 6
                // on its own thread, so run does not wait for it.
                if (id.length > 0) {
                    Thread(IdTask(id, 6)).start()
                }
            }
            9 -> {
                val ctx = target as Context
                val message = payload as String
                // Uses the application context, so the toast holds no reference to the caller's
                // context.
                Toast.makeText(ctx.applicationContext, message, Toast.LENGTH_LONG).show()
            }
            11 -> {
                @Suppress("UNCHECKED_CAST")
                (target as ((Question) -> Unit)).invoke(payload as Question)
            }
            12 -> {
                // Kind 12 reads the current network type and passes it to the listener straight
                // away.
                val status = (target as NetworkTypeObserver).getNetworkType()
                (payload as NetworkTypeObserver.Listener).onNetworkTypeChanged(status)
            }
            13 -> {
                val componentActivity = target as ComponentActivity
                val dispatcher = payload as OnBackPressedDispatcher
                val activity = componentActivity as MainActivity
                // The observer sets the activity's back-invoked dispatcher on the
                // OnBackPressedDispatcher when ON_CREATE arrives. The cast above throws if the
                // activity is not a MainActivity.
                val observer = LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_CREATE) {
                        dispatcher.setOnBackInvokedDispatcher(activity.onBackInvokedDispatcher)
                    }
                }
                activity.lifecycle.addObserver(observer)
            }
            14 -> {
                // Kind 14 forwards the array of translation responses to the helper on the content
                // capture manager.
                AndroidContentCaptureManager.ViewTranslationHelperMethods.onVirtualViewTranslationResponses(target as AndroidContentCaptureManager, payload as LongSparseArray<ViewTranslationResponse>)
            }
            16 -> {
                val handlerAndMessage = payload as PlayerMessage
                try {
                    synchronized(handlerAndMessage) {
                    }
                    // A message that was cancelled before delivery returns here without being
                    // marked processed.
                    if (handlerAndMessage.isCanceled) return
                    try {
                        handlerAndMessage.target.handleMessage(handlerAndMessage.type, handlerAndMessage.payload)
                    } finally {
                        // The message is marked processed whether or not handleMessage throws.
                        handlerAndMessage.markAsProcessed(true)
                    }
                } catch (e: ExoPlaybackException) {
                    Log.e("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e)
                    // A ExoPlaybackException from the handler is logged and rethrown unchecked, because
                    // run cannot throw checked exceptions.
                    throw RuntimeException(e)
                }
            }
            19 -> {
                // Kind 19 hands the payload to a Consumer target without checking the payload's
                // type.
                @Suppress("UNCHECKED_CAST")
                (target as Consumer<Any>).accept(payload)
            }
            // Kinds 15, 17, 18 and 20 to 29 are library-internal lambdas moved to DispatchTaskLibrary.kt;
            // the libraries run their own. Kind 10, with no caller or type in the tree, is there too.
            else -> Unit
        }
    }
}
