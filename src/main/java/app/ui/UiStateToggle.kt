package app.ui

import androidx.compose.runtime.MutableState

/**
 * kind picks the action: 0 to 3 have their own branches, and any other value takes the else
 * branch.
 */
class UiStateToggle(
    val toggleState: MutableState<Any?>,
    val hintText: MutableState<Any?>,
    val queryText: MutableState<Any?>,
    val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            // Toggle the channel search and clear the typed text
            0 -> {
                // Kinds 0 and 1 need toggleState to hold a Boolean; null or another type throws a
                // ClassCastException here.
                toggleState.value = !(toggleState.value as Boolean)
                hintText.value = if (toggleState.value as Boolean) "Close the search" else "Search these channels"
                queryText.value = ""
            }
            // Switch channels between guide rows and pictures
            1 -> {
                toggleState.value = !(toggleState.value as Boolean)
                hintText.value = if (toggleState.value as Boolean) "Show the TV guide rows" else "Show channel pictures"
                // Kind 0 resets the query to an empty string, while kind 1 sets it to null.
                queryText.value = null
            }
            // Clear the selection and go back to the home section
            2 -> {
                toggleState.value = null
                hintText.value = null
                FreeTvManager.setSelection(null)
                AppState2.reset()
                queryText.value = HomeSection.Home
            }
            // Clear the first state if it is set, otherwise the second, then raise the flag
            3 -> {
                // Only one state is cleared per call; the first wins when both are set.
                if (toggleState.value != null) toggleState.value = null
                else hintText.value = null
                queryText.value = true
            }
            // Clear both states and raise the flag
            else -> {
                toggleState.value = null
                hintText.value = null
                queryText.value = true
            }
        }
    }
}
