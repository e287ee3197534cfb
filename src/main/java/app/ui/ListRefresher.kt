package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

class ListRefresher(private val focusRequester: FocusRequester, private val listState: MutableState<List<String>>) {

    /** Takes focus, then reloads the list every two seconds for as long as it runs. */
    suspend fun run() {
        focusRequester.requestFocus()
        // The loop ends only when the coroutine is cancelled, which happens at the delay.
        while (true) {
            listState.value = RetroArchLauncher.getGamepadNames()
            delay(2000)
        }
    }
}
