package app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** Runs [action] with the selected choice, the entered name and value; shows its result or error message. */
internal class SignInCoroutine(
    val action: suspend (Any?, String, String) -> String,
    val selectedIndex: MutableIntState,
    val nameState: MutableState<String>,
    val valueState: MutableState<String>,
    val resultState: MutableState<in String?>,
    val busyState: MutableState<in Boolean>,
) : suspend (CoroutineScope) -> Unit { override suspend fun invoke(scope: CoroutineScope) {
    val result = try {
        // A name that is blank after trimming is sent as "Little Bear".
        val name = nameState.value.trim()
        action(
            Choices.all[selectedIndex.intValue],
            if (name.isBlank()) "Little Bear" else name,
            valueState.value,
        )
    } catch (e: FetchException) {
        // Only FetchException is caught. Any other exception skips both assignments below, so
        // busyState stays as it was.
        e.message
    }
    resultState.value = result
    busyState.value = false
}
}
