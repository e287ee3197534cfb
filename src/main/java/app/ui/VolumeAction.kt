/*
 * Runs a music-stream volume change picked by kind: 0 raises, 1 lowers, any other kind toggles
 * mute, all showing the system volume panel.
 */
package app.ui

import android.media.AudioManager

class VolumeAction(private val audioManager: AudioManager, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            // Three one-step adjustments per invoke.
            0 -> repeat(3) { audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI) }
            1 -> repeat(3) { audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI) }
            else -> audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_TOGGLE_MUTE, AudioManager.FLAG_SHOW_UI)
        }
    }
}
