package app

import android.os.Handler
import android.os.Looper

/** The main-thread handler the web admin service posts to; its pending work is dropped when the service ends. */
object MainHandler {
    val handler = Handler(Looper.getMainLooper())

    fun cancelAll() {
        handler.removeCallbacksAndMessages(null)
    }
}
