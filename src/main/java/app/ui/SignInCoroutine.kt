package app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/** Runs [action] with the selected choice, the entered name and value; shows its result or error message. */
internal suspend fun submitSignIn(
    action: suspend (Any?, String, String) -> String,
    selectedIndex: MutableIntState,
    nameState: MutableState<String>,
    valueState: MutableState<String>,
    resultState: MutableState<String?>,
    busyState: MutableState<Boolean>,
) {
    val result = try {
        // A name that is blank after trimming is sent as "Little Bear".
        val name = nameState.value.trim()
        action(
            Choices.all[selectedIndex.intValue],
            if (name.isBlank()) "Little Bear" else name,
            valueState.value,
        )
    } catch (e: RequestException) {
        // Only RequestException is caught. Any other exception skips both assignments below, so
        // busyState stays as it was.
        e.message
    }
    resultState.value = result
    busyState.value = false
}
