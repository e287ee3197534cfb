package app.ui

import kotlin.concurrent.thread

import android.content.Context
import android.widget.Toast

/** Starts the app-control task in the background when 'Control other apps' is on, else shows a hint; then calls [onDone]. */
class ControlAppsAction(
    private val context: Context,
    private val onDone: () -> Unit,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        val appContext = context.applicationContext
        val error =
            if (!Preferences(appContext).getSettings().adbControl) {
                "Turn on 'Control other apps' in Settings, under Web remote, first."
            } else {
                thread(block = VoiceToggleAction(appContext, kind != 0, 0b11))
                null
            }
        if (error != null) {
            // 0x1 is Toast.LENGTH_LONG.
            Toast.makeText(context, error, 0x1).show()
        }
        // Called whether or not the task was started, after any hint has been shown.
        onDone()
    }
}
