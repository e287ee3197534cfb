package app.ui

import androidx.compose.runtime.MutableState

/**
 * OK on a card of an ItemRowRenderer list: puts the card's [item] in [state], which opens it
 * ([kind] 14: a computer sharing folders, [SharerInfo]; 20: a home button, [HomeButton]).
 */
class ItemStateAction(private val kind: Int, private val item: Any?, private val state: MutableState<*>) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (state as MutableState<Any?>).value = item
    }
}
