/*
 * Passes lifecycle events to one target, chosen by kind. Kind 0 sets a boolean state to whether
 * the owner is at least STARTED. Kind 1 sets it true on ON_STOP and false on ON_START. Any other
 * kind switches saving on a SavedStateRegistry on at start and off at stop. The target cast is
 * unchecked, so each kind must be paired with the matching target type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistry

class LifecycleEventHandler(private val target: Any, private val kind: Int) : LifecycleEventObserver {
    @Suppress("UNCHECKED_CAST")
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (kind) {
            0 -> {
                val showing = target as MutableState<Boolean>
                showing.value = source.lifecycle.currentState >= Lifecycle.State.STARTED
            }
            1 -> {
                val away = target as MutableState<Boolean>
                // Any other event returns early and leaves the value as it was.
                away.value = when (event) {
                    Lifecycle.Event.ON_STOP -> true
                    Lifecycle.Event.ON_START -> false
                    else -> return
                }
            }
            else -> {
                target as SavedStateRegistry
                if (event == Lifecycle.Event.ON_START) target.isAllowingSavingState = true
                else if (event == Lifecycle.Event.ON_STOP) target.isAllowingSavingState = false
            }
        }
    }
}
