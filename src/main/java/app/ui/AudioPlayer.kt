package app.ui

import android.content.Context
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import app.guide.TaskInvoker
import java.util.concurrent.ArrayBlockingQueue

/**
 * Plays the sound of a mirror session: chunks queue up here and a playback thread (TaskInvoker
 * kind 12) writes them to an AudioTrack. [bufferSize] and [state] hold the rate and channel count
 * announced by the last format packet.
 */
class AudioPlayer(context: Context) {
    val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    val focusListener = NoOpAudioFocusListener()
    val queue = ArrayBlockingQueue<AudioChunk>(64)
    @Volatile var active = true
    @Volatile var enabled = true
    var bufferSize = 0
    var state = 0
    var thread: Thread? = null

    fun runPlayback() {
        TaskInvoker(this, 12).invoke()
    }

    /** Stops the playback thread, drops what is queued and gives the audio focus back. */
    fun release() {
        synchronized(this) {
            active = false
            enabled = false
            queue.clear()
            if (thread != null) audioManager.abandonAudioFocus(focusListener)
        }
    }

    companion object {
        /** A streaming track for 16-bit PCM at [rate] Hz, mono or stereo. */
        fun createTrack(rate: Int, channels: Int): AudioTrack {
            val mask = if (channels == 1) AudioFormat.CHANNEL_OUT_MONO else AudioFormat.CHANNEL_OUT_STEREO
            val size = AudioTrack.getMinBufferSize(rate, mask, AudioFormat.ENCODING_PCM_16BIT)
            return AudioTrack(AudioManager.STREAM_MUSIC, rate, mask, AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM)
        }
    }
}
