@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import android.content.Context
import android.media.RingtoneManager
import android.util.Pair
import android.widget.TextView
import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.EmojiCompatInitializer
import androidx.emoji2.text.FontRequestEmojiCompatConfig
import androidx.emoji2.text.MetadataRepo
import com.google.common.collect.ImmutableList
import androidx.media3.common.Format
import androidx.media3.common.Timeline
import androidx.media3.exoplayer.MediaSourceList
import androidx.media3.exoplayer.MediaPeriodQueue
import androidx.media3.exoplayer.ExoPlayerImpl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.DecoderReuseEvaluation
import app.player.analytics.FormatEvent
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId
import androidx.media3.exoplayer.source.MediaSourceEventListener
import androidx.media3.exoplayer.video.VideoRendererEventListener
import app.session.SessionClient
import app.session.SessionHandle
import app.session.SessionMessage
import app.session.SessionWriter
import app.support.Helpers
import java.util.concurrent.ThreadPoolExecutor

/** A runnable whose work is chosen by [kind]; [first], [second] and [third] are its inputs. */
class TaskRunnable(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : Runnable {

    /** Shows the "starting soon" notice with the given text. */
    constructor(context: Context, text: String) : this(context, "\u23f0 Starting soon", text, 1)

    /**
     * The fields are cast to the types each kind expects, so a mismatched input throws
     * ClassCastException here.
     */
    override fun run() {
        when (kind) {
            0 -> {
                // Applies a player command
                val command = first as PlayerCommand
                val player = second as ExoPlayer
                val onClose = third as () -> Unit
                // Pause, play and stop (close) are matched by equality, and seek by type; any other
                // command does nothing.
                if (command == PauseCommand) {
                    player.playWhenReady = false
                } else if (command == PlayCommand) {
                    player.playWhenReady = true
                } else if (command == StopCommand) {
                    onClose()
                } else if (command is SeekCommand) {
                    player.seekTo(command.position)
                }
            }
            1 -> {
                // Shows a notice overlay and plays the notification sound
                val title = second as String
                val text = third as String
                // Any overlay already showing is dismissed before the new one is built.
                AlertOverlay.dismiss()
                val context = first as Context
                val layout = AlertOverlay.panel(context, title)
                val view = TextView(context)
                view.text = text
                // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text follows the user's font scale.
                view.setTextSize(2, 16f)
                view.setTextColor(-2103809)
                layout.addView(view)
                // Seconds become milliseconds, for example 5 becomes 5000; the Long literal keeps
                // the multiplication in Long.
                AlertOverlay.show(context, layout, Preferences(context).load().toastSeconds * 1000L)
                // Type 2 is RingtoneManager.TYPE_NOTIFICATION; a sound that fails to play doesn't
                // affect the overlay already shown.
                runCatching {
                    RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(2)).play()
                }
            }
            2 -> {
                val prefs = first as Preferences
                val type = second as String
                val entry = third as TypedEntry
                // Storage failures are swallowed, so the entry is simply not written.
                runCatching {
                    PrefsWriter.store(prefs, type, entry.data)
                }
            }
            3 -> {
                // Saves the channels of the same group as the given channel
                val manager = first as ChannelManager
                val channel = third as Channel
                val prefs = manager.prefsRef.value as Preferences
                @Suppress("UNCHECKED_CAST")
                val sameGroup = (second as List<Channel>).filter { it.group == channel.group }
                ChannelStore.save(prefs, sameGroup, channel)
            }
            4 -> {
                // Loads the emoji font in the background
                val loader = first as EmojiCompatInitializer.BackgroundDefaultLoader
                val callback = second as EmojiCompat.MetadataRepoLoaderCallback
                val executor = third as ThreadPoolExecutor
                // A missing font provider throws here, so it takes the same failure path as any
                // later error.
                try {
                    val config = Helpers.createFontConfig(loader.mContext)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val metadataLoader = config.mMetadataLoader as FontRequestEmojiCompatConfig.FontRequestMetadataLoader
                    synchronized(metadataLoader.mLock) {
                        metadataLoader.mExecutor = executor
                    }
                    (config.mMetadataLoader as EmojiCompat.MetadataRepoLoader).load(object : EmojiCompat.MetadataRepoLoaderCallback() {
                        override fun onLoaded(metadataRepo: MetadataRepo) {
                            try { callback.onLoaded(metadataRepo) } finally { executor.shutdown() }
                        }
                        override fun onFailed(throwable: Throwable?) {
                            try { callback.onFailed(throwable) } finally { executor.shutdown() }
                        }
                    })
                } catch (e: Throwable) {
                    // On failure the callback gets the error and the executor is shut down, since
                    // no load will run on it.
                    callback.onFailed(e)
                    executor.shutdown()
                }
            }
            5 -> {
                // Updates the queue of periods from the new list
                val holder = first as MediaPeriodQueue
                val periods = (second as ImmutableList.Builder<*>).items()
                val analytics = holder.analytics
                val playback = analytics.playback
                val queue = analytics.queue
                queue.periods = ImmutableList.copyOf(periods)
                // With an empty list, first and reading keep their earlier values.
                if (!periods.isEmpty()) {
                    queue.first = periods.get(0) as MediaPeriodId
                    queue.reading = third as MediaPeriodId
                }
                // The current period is resolved only when none is set yet, so an existing one
                // survives the list change.
                if (queue.current as MediaPeriodId? == null) {
                    queue.current = DefaultAnalyticsCollector.MediaPeriodQueueTracker.resolveCurrent(playback, queue.periods as ImmutableList, queue.first as MediaPeriodId?, queue.period as Timeline.Period?)
                }
                queue.update((playback as ExoPlayerImpl).snapshot())
            }
            6 -> {
                val analytics = ((first as MediaSourceList.ForwardingEventListener).owner as MediaSourceList).analytics
                val pair = second as Pair<*, *>
                analytics.onSessionError(pair.first as Int, pair.second as MediaPeriodId, third as Exception)
            }
            7 -> {
                val events = first as AudioRendererEventListener.EventDispatcher
                val engine = (events.listener as ExoPlayerImpl.ComponentListener).engine
                val analytics = engine.analytics
                val eventTime = analytics.eventTime()
                analytics.send(eventTime, 1009, FormatEvent(eventTime, second as Format, third as DecoderReuseEvaluation, 5))
            }
            8 -> {
                val event = first as DrmSessionEventListener.EventDispatcher
                (second as DrmSessionEventListener).onDrmSessionManagerError(event.windowIndex, event.mediaPeriodId, third as Exception)
            }
            9 -> {
                // Stores the payload of a message and refreshes the connection
                val client = (first as SessionHandle).state.owner as SessionClient
                client.sessionId = second as String?
                val message = third as SessionMessage
                val payload = message.payload()
                val connection = client.connection
                // Without a payload nothing is stored and the changed flag stays as it was, but
                // the refresh still runs.
                if (payload != null) {
                    val registry = connection.registry
                    val id = message.id()
                    registry.store.entries.put(id, payload)
                    connection.changed = true
                }
                connection.refresh()
            }
            10 -> {
                val writer = first as SessionWriter
                val bytes = second as ByteArray
                // The bytes are dropped when the write fails; there is no retry.
                try {
                    writer.output.write(bytes)
                } catch (e: Exception) {
                    // Write failures are ignored
                }
            }
            11 -> {
                val pending = first as MediaSourceEventListener.EventDispatcher
                (second as MediaSourceEventListener).onUpstreamDiscarded(pending.windowIndex, pending.mediaPeriodId as MediaPeriodId, third as MediaLoadData)
            }
            else -> {
                val events = first as VideoRendererEventListener.EventDispatcher
                val engine = (events.listener as ExoPlayerImpl.ComponentListener).engine
                val analytics = engine.analytics
                val eventTime = analytics.eventTime()
                analytics.send(eventTime, 1017, FormatEvent(eventTime, second as Format, third as DecoderReuseEvaluation, 3))
            }
        }
    }
}
