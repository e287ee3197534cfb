package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

/**
 * A callback that sets one state; kind picks how. Kind 25 lowers a flag (Close on the camera
 * window); the other kinds clear their state to null (Back from an open share). It also serves as a
 * tap or long-press handler (ParallelFetchCollector, kinds 0 and 1), where the pointer's place is not read.
 */
class StateCallback(val state: MutableState<*>, val kind: Int) : () -> Unit, (Offset) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            25 -> (state as MutableState<Boolean>).value = false
            else -> (state as MutableState<Any?>).value = null
        }
    }

    override fun invoke(position: Offset) = invoke()
}
