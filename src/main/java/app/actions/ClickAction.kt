package app.actions

import androidx.compose.runtime.MutableState
import app.ui.HaEntity

/**
 * A tick row's OK (SelectableListItems): kind 22 ticks [target], a Home Assistant entity, into the
 * set of ids held by [state], or unticks it when its id is there already. Kind 22 is the only kind
 * a caller builds.
 */
class ClickAction(private val kind: Int, private val target: Any?, private val state: MutableState<*>) : () -> Unit {
    override fun invoke() {
        when (kind) {
            22 -> {
                val id = (target as HaEntity).id
                @Suppress("UNCHECKED_CAST")
                val ticked = state as MutableState<Set<String>>
                ticked.value = if (id in ticked.value) ticked.value - id else ticked.value + id
            }
        }
    }
}
