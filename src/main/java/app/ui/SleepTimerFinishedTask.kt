package app.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope

/**
 * What the sleep timer's end runs when the "run on sleep timer end" setting is on (VolumeRestore,
 * on its own thread): puts the TV to sleep with KEYCODE_SLEEP (223) over the debugging connection,
 * as BackgroundTaskRunner kind 1 does. When the TV does not take the key, the reason
 * (AdbConnector.lastError) is shown on the main thread, not in [scope]: the timer's own scope has ended by then.
 */
class SleepTimerFinishedTask(private val context: Context, private val scope: CoroutineScope) : () -> Unit {
    override fun invoke() {
        // runWithTimeout blocks for up to 8 s, which is why this runs on a thread of its own.
        val failure = runCatching { AdbConnector.runWithTimeout(context, 8L, KeyEventSender(223, false)) }.exceptionOrNull()
            ?: return
        val message = AdbConnector.lastError.ifEmpty { GuideParser2.describeError(failure) }
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(context, "The sleep timer couldn't put the TV to sleep. $message", Toast.LENGTH_LONG).show()
        }
    }
}
