/*
 * Single-argument callback that writes into one MutableState, with param choosing how the argument
 * is read: a FocusState flag, a Boolean, a String, a LabeledValue's value or a SelectedOption.
 * Variant 27 instead adds grid items. Each variant casts its argument, so a wrong type throws
 * ClassCastException.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import androidx.tv.foundation.lazy.grid.TvLazyGridScope

/** Stores the argument, or a value taken from it, in [state]; [param] picks the variant. */
class SetStateLambda2(
    private val state: MutableState<Any?>,
    private val param: Int
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {

        when (param) {

            // hasFocus is true when this node or any child holds focus, unlike the isFocused
            // variants.
            0 -> state.value = (p1 as FocusState).hasFocus

            1 -> state.value = p1 as Boolean

            // A 75-character string is stored as its first 60 characters.
            2 -> state.value = (p1 as String).take(60)

            3 -> state.value = (p1 as FocusState).isFocused

            4 -> state.value = p1 as String

            5 -> state.value = p1 as String

            6 -> state.value = p1 as String

            7 -> state.value = p1 as String

            8 -> state.value = p1 as String

            9 -> state.value = (p1 as FocusState).isFocused

            10 -> state.value = p1 as String

            11 -> state.value = p1 as String

            12 -> state.value = p1 as String

            13 -> state.value = p1 as String

            14 -> state.value = p1 as String

            15 -> state.value = (p1 as LabeledValue).value

            // Only sets true on gaining focus; losing focus leaves the state as it was.
            16 -> if ((p1 as FocusState).isFocused) state.value = true

            17 -> if ((p1 as FocusState).isFocused) state.value = true

            18 -> state.value = p1 as String

            19 -> state.value = p1 as String

            20 -> state.value = p1 as String

            21 -> state.value = p1 as SelectedOption

            22 -> state.value = p1 as String

            23 -> state.value = (p1 as FocusState).isFocused

            24 -> state.value = (p1 as FocusState).isFocused

            25 -> state.value = (p1 as FocusState).isFocused

            26 -> state.value = (p1 as FocusState).isFocused

            27 -> (p1 as TvLazyGridScope).apply {
                // Read once so the count, keys and content types all refer to the same list; each
                // cell receives this state.
                val list = GridSource.items()
                items(
                    list.size,
                    GridKeyLambda(8, list),
                    contentType = GridKeyLambda(9, list)
                ) { index ->
                    GridCellLambda(list, state, 1).invoke(index)
                }
            }

            // Any param above 28 stores (p1 as FocusState).isFocused, the same as 28.
            28 -> state.value = (p1 as FocusState).isFocused

            else -> state.value = (p1 as FocusState).isFocused
        }
    }
}
