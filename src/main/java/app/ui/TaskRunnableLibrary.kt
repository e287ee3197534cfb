@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import android.util.Pair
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
import androidx.emoji2.text.DefaultEmojiCompatConfig
import java.util.concurrent.ThreadPoolExecutor

// TaskRunnable's library kinds 4 to 11 and its else branch, moved here as they were: EmojiCompat's
// background font load (private fields of emoji2) and media3 / session internals not yet named. The
// libraries run their own copies of these runnables.

/** Kind 4. */
internal fun taskRunnableKind4(first: Any?, second: Any?, third: Any?) {
    // Loads the emoji font in the background
    val loader = first as EmojiCompatInitializer.BackgroundDefaultLoader
    val callback = second as EmojiCompat.MetadataRepoLoaderCallback
    val executor = third as ThreadPoolExecutor
    // A missing font provider throws here, so it takes the same failure path as any
    // later error.
    try {
        val config = DefaultEmojiCompatConfig.create(loader.mContext)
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

/** Kind 5. */
internal fun taskRunnableKind5(first: Any?, second: Any?, third: Any?) {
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

/** Kind 6. */
internal fun taskRunnableKind6(first: Any?, second: Any?, third: Any?) {
    val analytics = ((first as MediaSourceList.ForwardingEventListener).owner as MediaSourceList).analytics
    val pair = second as Pair<*, *>
    analytics.onSessionError(pair.first as Int, pair.second as MediaPeriodId, third as Exception)
}

/** Kind 7. */
internal fun taskRunnableKind7(first: Any?, second: Any?, third: Any?) {
    val events = first as AudioRendererEventListener.EventDispatcher
    val engine = (events.listener as ExoPlayerImpl.ComponentListener).engine
    val analytics = engine.analytics
    val eventTime = analytics.eventTime()
    analytics.send(eventTime, 1009, FormatEvent(eventTime, second as Format, third as DecoderReuseEvaluation, 5))
}

/** Kind 8. */
internal fun taskRunnableKind8(first: Any?, second: Any?, third: Any?) {
    val event = first as DrmSessionEventListener.EventDispatcher
    (second as DrmSessionEventListener).onDrmSessionManagerError(event.windowIndex, event.mediaPeriodId, third as Exception)
}

/** Kind 9. */
internal fun taskRunnableKind9(first: Any?, second: Any?, third: Any?) {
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

/** Kind 10. */
internal fun taskRunnableKind10(first: Any?, second: Any?, third: Any?) {
    val writer = first as SessionWriter
    val bytes = second as ByteArray
    // The bytes are dropped when the write fails; there is no retry.
    try {
        writer.output.write(bytes)
    } catch (e: Exception) {
        // Write failures are ignored
    }
}

/** Kind 11. */
internal fun taskRunnableKind11(first: Any?, second: Any?, third: Any?) {
    val pending = first as MediaSourceEventListener.EventDispatcher
    (second as MediaSourceEventListener).onUpstreamDiscarded(pending.windowIndex, pending.mediaPeriodId as MediaPeriodId, third as MediaLoadData)
}

/** The else branch. */
internal fun taskRunnableElse(first: Any?, second: Any?, third: Any?) {
    val events = first as VideoRendererEventListener.EventDispatcher
    val engine = (events.listener as ExoPlayerImpl.ComponentListener).engine
    val analytics = engine.analytics
    val eventTime = analytics.eventTime()
    analytics.send(eventTime, 1017, FormatEvent(eventTime, second as Format, third as DecoderReuseEvaluation, 3))
}
