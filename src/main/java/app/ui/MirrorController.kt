/*
 * Keeps at most one MirrorSession as current and mirrors it into Compose state; synchronized start
 * and stop change current, and each change is posted to the main looper so that state is written
 * on the UI thread.
 */
package app.ui

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object MirrorController {
    @Volatile
    var current: MirrorSession? = null

    val state: MutableState<MirrorSession?> =
        mutableStateOf(null)

    val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun stopCurrent(reason: String) {
        current?.let { stopMirroring(it, reason) }
    }

    @Synchronized
    fun startMirroring(session: MirrorSession) {
        current?.stop("Another phone started mirroring.")
        current = session
        handler.post { state.value = current }
    }

    @Synchronized
    fun stopMirroring(
        session: MirrorSession,
        reason: String,
    ) {
        // A session that is no longer current is still stopped, but it does not clear the newer
        // one.
        if (current === session) {
            current = null
        }
        session.stop(reason)
        handler.post { state.value = current }
    }
}
