package app.ui

import com.bribenex.tvlauncher.MainActivity

/** Takes the shown alert [toast] off the activity's queue: kind 0 on Back, kind 1 when it is done. */
class ToastAction(
    private val activity: MainActivity,
    private val toast: BitmapSnapshot,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        activity.alerts.remove(toast)
    }
}
