/*
 * Runs one of several small callbacks, chosen by the mode number given at construction, over the
 * function stored in a shared MutableState. Modes 3 and 4 register a listener in UiCallbacks and
 * return a disposer for it. Mode 3's listener is a mode 2 instance, which posts each UiEvent to
 * the main thread as a ShowDialogTask.
 */
package app.ui

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlin.jvm.internal.Lambda

/** Several small callbacks over one captured state, chosen by [changed]. */
internal class CallbackLambda(
    private val callback: MutableState<*>,
    private val changed: Int,
) : Lambda<Any>(1), (Any) -> Any {
    override fun invoke(p1: Any): Any = when (changed) {
        // A null stored function is skipped silently, while mode 1 casts to a non-null function
        // and throws if the value is null.
        0 -> {
            (callback.value as (() -> Unit)?)?.invoke()
            Unit
        }

        1 -> {
            (callback.value as () -> Unit).invoke()
            Unit
        }

        2 -> {
            Handler(Looper.getMainLooper()).post(ShowDialogTask(3, callback, p1 as UiEvent))
            Unit
        }

        3 -> {
            val listener = CallbackLambda(callback, 2)
            UiCallbacks.eventListener = listener
            EventListenerDisposer(listener, 0)
        }

        4 -> {
            val refresh = RefreshLambda(callback, 0)
            UiCallbacks.refreshListener = refresh
            // The new refresh lambda runs once at registration, before its disposer is returned.
            refresh.invoke()
            RefreshListenerDisposer(refresh, 0)
        }

        5 -> {
            // Only mode 5 returns the stored function's result, here a Float; every other mode
            // except 3 and 4 returns Unit.
            val value = callback.value as (Float) -> Float
            val floatValue = (p1 as Number).toFloat()
            value.invoke(floatValue)
        }

        else -> {
            (callback.value as (Offset) -> Unit).invoke(p1 as Offset)
            Unit
        }
    }
}
