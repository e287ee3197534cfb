/*
 * Maps an action index to one of three option names, builds a DeferredValue from the gateway with
 * that same index, and passes both to onOptionSelected with the shared scope and state holders.
 * Index 0 gives "share", 1 gives "check", and any other value gives "up". The result is always
 * Unit.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class DeviceActionCallback(
    private val gateway: ApiRoutes,
    private val scope: CoroutineScope,
    private val sessionHolder: MutableState<Any?>,
    private val eventSink: Preferences,
    private val sessionRef: MutableState<Any?>,
    private val actionIndex: Int,
) : () -> Any {
    override fun invoke(): Any {
        when (actionIndex) {
            0 -> {
                val deferred = DeferredValue(gateway, 0)
                onOptionSelected(scope, sessionHolder, eventSink, sessionRef, "share", deferred)
            }
            1 -> {
                val deferred = DeferredValue(gateway, 1)
                onOptionSelected(scope, sessionHolder, eventSink, sessionRef, "check", deferred)
            }
            else -> {
                val deferred = DeferredValue(gateway, 2)
                onOptionSelected(scope, sessionHolder, eventSink, sessionRef, "up", deferred)
            }
        }
        return Unit
    }
}
