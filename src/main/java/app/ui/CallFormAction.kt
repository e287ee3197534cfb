/*
 * Builds no-argument form callbacks whose behaviour is picked by kind, which each public
 * constructor fixes from its parameter order. Kind 0 checks whether input holds a new non-empty
 * value, kind 1 confirms a non-blank input, and kind 2 shows a calling message and launches
 * CallTask in scope. Kinds 0 and 1 both hand off through onOptionSelected with the "down" option.
 * The same stored states fill different roles per kind, so swapping constructor arguments changes
 * which state is read or cleared.
 */
package app.ui

import androidx.compose.runtime.MutableState
import app.common.ConfirmAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CallFormAction private constructor(val kind: Int, val input: MutableState<Any?>, val busy: MutableState<Any?>, val source: Any, val success: MutableState<Any?>, val scope: CoroutineScope, val pending: MutableState<Any?>, val owner: Any, val target: MutableState<Any?>) : () -> Unit {

    /**
     * Gives kind 2, storing client as source and the owner state in owner; invoke later casts them
     * back to HomeButton and MutableState.
     */
    constructor(scope: CoroutineScope, input: MutableState<Any?>, client: HomeButton, busy: MutableState<Any?>, success: MutableState<Any?>, pending: MutableState<Any?>, target: MutableState<Any?>, owner: MutableState<Any?>) :
        this(2, input, busy, client, success, scope, pending, owner, target)

    /**
     * Gives kind 1; it differs from the next constructor only in argument order, so the order of
     * same-typed states decides which kind is built.
     */
    constructor(input: MutableState<Any?>, busy: MutableState<Any?>, store: ApiRoutes, success: MutableState<Any?>, scope: CoroutineScope, pending: MutableState<Any?>, owner: Preferences, target: MutableState<Any?>) :
        this(1, input, busy, store, success, scope, pending, owner, target)

    /**
     * Gives kind 0, storing the ApiRoutes store as source and the Preferences as owner.
     */
    constructor(input: MutableState<Any?>, busy: MutableState<Any?>, success: MutableState<Any?>, pending: MutableState<Any?>, store: ApiRoutes, scope: CoroutineScope, target: MutableState<Any?>, owner: Preferences) :
        this(0, input, busy, store, success, scope, pending, owner, target)

    override fun invoke() {
        when (kind) {
            0 -> {
                // A change requires a non-empty input that differs from busy's string. Otherwise
                // the flow continues "down" with a retry.
                val changed = (input.value as String).length > 0 &&
                    (busy.value as String) != (input.value as String)
                // For example, input "abc" with busy "abc" is unchanged and goes to the retry
                // branch, and input "abd" sets success.
                if (changed) {
                    success.value = true
                } else {
                    // pending is cleared before onOptionSelected is called with the retry.
                    pending.value = false
                    val store = source as ApiRoutes
                    // The retry gets the same store and the busy state, with kind 0.
                    val retry = ControlAction(store, busy, 0)
                    onOptionSelected(scope, target, owner as Preferences, input, "down", retry)
                }
            }
            1 -> {
                // Input that is only whitespace, such as "  ", does nothing at all, leaving busy
                // unchanged.
                if (!(input.value as String).isBlank()) {
                    busy.value = false
                    val store = source as ApiRoutes
                    val action = ConfirmAction(store, success, input, 3)
                    // Here pending goes in the slot that kind 0 fills with target, and target goes
                    // where kind 0 passes input.
                    onOptionSelected(scope, pending, owner as Preferences, target, "down", action)
                }
            }
            else -> {
                // The message is set on the calling thread before the coroutine starts, so it is
                // already in input when CallTask begins.
                input.value = "Calling..."
                @Suppress("UNCHECKED_CAST")
                scope.launch(
                    block = CallTask(
                        source as HomeButton,
                        busy,
                        success,
                        pending,
                        target,
                        owner as MutableState<Any?>,
                        input,
                    )
                )
            }
        }
    }
}
