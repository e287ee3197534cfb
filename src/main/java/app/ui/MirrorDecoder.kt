package app.ui

import android.media.MediaCodec
import android.view.Surface
import androidx.compose.runtime.mutableStateOf
import app.guide.TaskInvoker
import kotlin.concurrent.thread
import kotlin.jvm.internal.Ref

/**
 * Frame queue for the mirror picture. A dedicated background thread takes the queued
 * frames, decodes them with [MediaCodec] and renders the output to the mirror [Surface].
 */
class MirrorDecoder {

    val mirroring = mutableStateOf(false)
    val width = mutableStateOf(0)
    val height = mutableStateOf(0)
    // Quarter turns, 0 to 3.
    val rotation = mutableStateOf(0)

    @Volatile var surface: Surface? = null
    @Volatile var surfaceReady = false
    @Volatile var decoderRunning = false

    @Volatile var active = true
    val lock = Object()
    val frameQueue = ArrayDeque<MirrorFrame>()
    var queuedBytes = 0
    var awaitingKeyFrame = true

    init {
        thread(isDaemon = true, name = "mirror-picture") { TaskInvoker(this, 11).invoke() }
    }

    fun stopWaiting() {
        active = false
        synchronized(lock) { lock.notifyAll() }
    }

    // Drops the queued video frames, recounts the queued bytes and waits for the next keyframe.
    fun recountBytes() {
        frameQueue.removeAll { it.streamType == 2 }
        queuedBytes = frameQueue.sumOf { it.data.size }
        awaitingKeyFrame = true
    }

    fun takeFrame(): MirrorFrame? = synchronized(lock) {
        if (frameQueue.isEmpty() || surface == null) {
            // Wait a little under one 60 fps frame for new input or a surface.
            try { lock.wait(8) } catch (_: Throwable) {}
        }
        if (surface == null || frameQueue.isEmpty()) {
            null
        } else {
            val frame = frameQueue.removeFirst()
            queuedBytes -= frame.data.size
            frame
        }
    }

    fun enqueueFrame(timestampUs: Long, data: ByteArray, streamType: Int, flags: Int) {
        synchronized(lock) {
            if (streamType != 2) {
                // Nothing is taken from the queue without a surface, so only the newest parameters wait there.
                if (surface == null && frameQueue.removeAll { it.streamType == streamType }) queuedBytes = frameQueue.sumOf { it.data.size }
                frameQueue.addLast(MirrorFrame(streamType, false, timestampUs, data))
                queuedBytes += data.size
                lock.notifyAll()
                return
            }

            // When the queue grows too long or too large, drop the queued video
            // and restart on a keyframe to keep the live feed bounded.
            val keyFrame = flags and 1 != 0
            if (frameQueue.size > 90 || queuedBytes > 12_000_000) recountBytes()
            if (awaitingKeyFrame && !keyFrame) return

            awaitingKeyFrame = false
            frameQueue.addLast(MirrorFrame(streamType, keyFrame, timestampUs, data))
            queuedBytes += data.size
            lock.notifyAll()
        }
    }

    companion object {
        fun releaseCodec(
            codec: Ref.ObjectRef<MediaCodec?>,
            surface: Ref.ObjectRef<Surface?>,
            heldFrame: Ref.ObjectRef<MirrorFrame?>,
        ) {
            codec.element?.let { decoder ->
                try { decoder.stop() } catch (_: Throwable) {}
                try { decoder.release() } catch (_: Throwable) {}
            }
            codec.element = null
            surface.element = null
            heldFrame.element = null
        }
    }
}
