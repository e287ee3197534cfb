package app.ui

internal class AudioFocusListener(
    private val owner: Any,
    private val token: Int,
    private val kind: Int,
) : Runnable {

    override fun run() {
        when (kind) {
            KIND_TTS_DONE -> {
                val headEnd = owner as TextToSpeechHelper
                synchronized(headEnd) {
                    // The token is a generation snapshot, so a callback from an older utterance is
                    // dropped. Holding the lock keeps the check and the call together.
                    if (token == headEnd.generation) headEnd.onDone?.invoke()
                }
            }
            else -> {
                val store = (owner as b1.b_2).b
                // The token is a focus change code. Any value other than -3, -2, -1 or 1 is only
                // logged.
                when (token) {
                    -3, -2 -> {
                        // -2 always takes this path, but -3 takes it only when store.d?.a is 1.
                        // Otherwise -3 just calls c(3).
                        if (token == -2 || store.d?.a == 1) {
                            store.c?.let { opening ->
                                val playWhenReady = opening.a.L()
                                opening.a.j0(0, if (playWhenReady) 2 else 1, playWhenReady)
                            }
                            store.c(2)
                        } else {
                            store.c(3)
                        }
                    }
                    -1 -> {
                        store.c?.let { opening ->
                            val playWhenReady = opening.a.L()
                            opening.a.j0(-1, if (playWhenReady) 2 else 1, playWhenReady)
                        }
                        store.a()
                    }
                    1 -> {
                        store.c(1)
                        store.c?.let { opening -> opening.a.j0(1, 1, opening.a.L()) }
                    }
                    else -> W0.h_2.I(token, "Unknown focus change type: ", "AudioFocusManager")
                }
            }
        }
    }

    companion object {
        const val KIND_TTS_DONE = 0
    }
}
