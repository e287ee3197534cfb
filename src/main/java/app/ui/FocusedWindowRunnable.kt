/*
 * Routes one key press for the launcher activity after recording the input time. While throttled,
 * digits, delete and back go to ThrottleStateB's channel. Otherwise back closes a visible overlay,
 * a key goes to another focused window if one is on top, and the rest reach the activity.
 */
package app.ui

import android.os.Build
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.inspector.WindowInspector
import com.bribenex.tvlauncher.MainActivity

class FocusedWindowRunnable(
    private val activity: MainActivity,
    private val keyCode: Int,
    private val longPress: Boolean
) : Runnable {

    override fun run() {

        val calm =
            MainActivity.Companion

        val now =
            SystemClock.elapsedRealtime()

        activity.lastInputTime = now
        activity.lastTouchTime = now

        // Read once, so every later check in this run sees the same throttle state.
        val throttled =
            ThrottleStateB.requestCounter.get() > 0

        // Keycodes 7 to 16 are KEYCODE_0 through KEYCODE_9.
        if (throttled &&
            (keyCode in 7..16 ||
                    keyCode == KeyEvent.KEYCODE_DEL ||
                    keyCode == KeyEvent.KEYCODE_BACK)
        )
        {

            ThrottleStateB.channel.tryEmit(keyCode)

        }

        else if (
            keyCode == KeyEvent.KEYCODE_BACK &&
            activity.isOverlayVisible()
        )
        {

            activity.setOverlayVisible(false)

        }

        else {

            // Lists every root view in the process; if the reflective read fails the list is
            // empty, so no other window is found.
            val windowViews: List<View> =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    WindowInspector.getGlobalWindowViews()
                } else {
                    // Before API 29, read the window views from WindowManagerGlobal by reflection
                    runCatching {
                        val globalClass = Class.forName("android.view.WindowManagerGlobal")
                        val instance = globalClass.getMethod("getInstance").invoke(null)
                        val viewsField = globalClass.getDeclaredField("mViews")
                        viewsField.isAccessible = true
                        when (val views = viewsField.get(instance)) {
                            is List<*> -> views.filterIsInstance<View>()
                            is Array<*> -> views.filterIsInstance<View>()
                            else -> emptyList()
                        }
                    }.getOrDefault(emptyList())
                }

            // The last focused, shown view is taken as the topmost window; the activity's own
            // decor view falls through to local handling.
            val focusedWindow =
                windowViews.lastOrNull { view ->
                    view.hasWindowFocus() &&
                            view.isShown
                }

            if (focusedWindow != null &&
                focusedWindow !== activity.window.decorView
            )
            {

                MainActivity.sendKeyPress(
                    keyCode,

                    // MultiplexLambda kind 10 (off the build until MultiplexLambda is in).
                    focusedWindow::dispatchKeyEvent,
                    longPress
                )

                return
            }

            // Other keys pressed while throttled stop here when no other window has focus.
            if (throttled) return

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                activity.onBackPressedDispatcher.onBackPressed()
                return
            }

            // Remaining keys go through sendKeyPress with a MainActivityHandler as the long-press
            // callback.
            MainActivity.sendKeyPress(
                keyCode = keyCode,
                onLongPress = MainActivityHandler(activity, 16),
                isLongPress = longPress
            )

        }
    }
}
