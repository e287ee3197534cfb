package app.ui

import android.content.Context
import android.media.AudioManager
import java.net.Socket
import kotlin.concurrent.thread

// One active mirror session: its own connection, decoder and audio player.
class MirrorSession(private val name: String?, val socket: Socket, context: Context) {
    val input = MirrorDecoder()
    private val audio = AudioPlayer(context)
    private var stopped = false

    // Safe to call more than once; only the first call tears the session down.
    @Synchronized fun stop(why: String) {
        if (stopped) return
        stopped = true
        input.stopWaiting()
        audio.release()
        thread(isDaemon = true, block = ActionLambda2(13, this, why))
    }

    // Routes one incoming packet by its kind.
    fun onPacket(timestamp: Long, p: ByteArray, kind: Int, flags: Int) {
        when (kind) {
            1, 2 -> input.enqueueFrame(timestamp, p, kind, flags)
            3 -> {
                if (p.size < 5) return
                var rate = 0
                // Bytes 0–3 are a big-endian sample rate, so 00 00 AC 44 gives 44100; byte 4 is
                // the channel count.
                for (i in 0..3) rate = (rate shl 8) or (p[i].toInt() and 0xFF)
                val ch = p[4].toInt()
                // Out-of-range headers are ignored and the previous format is kept.
                if (rate !in 8000..96000 || ch !in 1..2) return
                audio.bufferSize = rate; audio.state = ch
            }
            4 -> synchronized(audio) {
                // Audio is dropped until a valid format packet has set a nonzero rate.
                if (audio.enabled && audio.bufferSize != 0 && p.isNotEmpty()) {
                    // Focus is requested and the playback thread started only with the first
                    // playable chunk.
                    if (audio.thread == null) {
                        audio.audioManager.requestAudioFocus(audio.focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                        audio.thread = thread(isDaemon = true, name = "mirror-sound") { audio.runPlayback() }
                    }
                    val chunk = AudioChunk(audio.bufferSize, audio.state, p)
                    // When the queue is full, drop what is waiting and keep the newest chunk.
                    if (!audio.queue.offer(chunk)) {
                        audio.queue.clear()
                        audio.queue.offer(chunk)
                    }
                }
            }
            5 -> {
                // Only the low two bits are kept, giving 0 to 3.
                if (p.isNotEmpty()) input.rotation.value = p[0].toInt() and 3
            }
            else -> {}  // other kinds are ignored
        }
    }
}
