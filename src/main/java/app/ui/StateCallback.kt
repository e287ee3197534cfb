package app.ui

import androidx.compose.runtime.MutableState

/**
 * A callback that sets one state; kind picks how. Kind 25 lowers a flag (Close on the camera
 * window); the other kinds clear their state to null (Back from an open share).
 */
class StateCallback(val state: MutableState<*>, val kind: Int) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            25 -> (state as MutableState<Boolean>).value = false
            else -> (state as MutableState<Any?>).value = null
        }
    }
}
