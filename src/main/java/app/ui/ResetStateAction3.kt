/*
 * Mode 0 clears the state flag, then forwards the section to onSelect; other modes ignore the
 * argument and return an ActionRunnable wrapping both.
 */
package app.ui

class ResetStateAction3(val onSelect: (app.ui.SetupSection) -> kotlin.Unit, val state: androidx.compose.runtime.MutableState<Boolean>, val mode: Int) : kotlin.jvm.functions.Function1<Any?, Any?> {
    override fun invoke(arg: Any?): Any? = when (mode) {
        0 -> {
            val nav = arg as app.ui.SetupSection; state.value = false; onSelect(nav); kotlin.Unit
        }
        else -> app.ui.ActionRunnable(7, onSelect, state)
    }
}
