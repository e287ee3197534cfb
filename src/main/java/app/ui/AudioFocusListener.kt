/*
 * Runs one deferred callback whose meaning depends on kind. For KIND_TTS_DONE, the owner is a
 * TextToSpeechHelper, and its onDone fires only if token still equals the helper's generation.
 * Otherwise, the owner wraps an AudioFocusManager listener, and token is the focus change code
 * that drives player commands and focus state.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.media3.common.audio.AudioFocusRequestCompat
import androidx.media3.common.util.Log
import androidx.media3.exoplayer.AudioFocusManager

internal class AudioFocusListener(
    private val owner: Any,
    private val token: Int,
    private val kind: Int,
) : Runnable {

    override fun run() {
        when (kind) {
            KIND_TTS_DONE -> {
                val headEnd = owner as TextToSpeechHelper
                // Reading generation under the helper's own lock makes the check consistent with
                // code that bumps generation in the same lock; a run whose token is stale does
                // nothing.
                synchronized(headEnd) {
                    if (token == headEnd.generation) headEnd.onDone?.invoke()
                }
            }
            else -> {
                val store = (owner as AudioFocusRequestCompat.OnAudioFocusChangeListenerHandlerCompat).listener as AudioFocusManager
                when (token) {
                    -3, -2 -> {
                        // -2 always takes this path, but -3 takes it only when store.audioAttributes?.contentType is 1.
                        // Otherwise -3 just calls setAudioFocusState(3).
                        if (token == -2 || store.audioAttributes?.contentType == 1) {
                            store.executePlayerCommand(0)
                            store.setAudioFocusState(2)
                        } else {
                            store.setAudioFocusState(3)
                        }
                    }
                    -1 -> {
                        // On -1 the command is sent before focus is abandoned.
                        store.executePlayerCommand(-1)
                        store.abandonAudioFocusIfHeld()
                    }
                    1 -> {
                        // On 1 the state is set before the command is sent.
                        store.setAudioFocusState(1)
                        store.executePlayerCommand(1)
                    }
                    else -> Log.w("AudioFocusManager", "Unknown focus change type: " + token)
                }
            }
        }
    }

    companion object {
        const val KIND_TTS_DONE = 0
    }
}
