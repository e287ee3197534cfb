package app.ui

import androidx.compose.runtime.MutableState

/**
 * The camera window's "Add or manage cameras" button (SetupItemLambda kind 1): closes the window
 * by clearing [window] and opens the camera manager by setting [manager] to true. [kind] is 0, the
 * one button that builds it.
 */
class ManageCamerasAction(
    private val window: MutableState<*>,
    private val manager: MutableState<*>,
    private val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (window as MutableState<Any?>).value = null
        (manager as MutableState<Any?>).value = true
    }
}
