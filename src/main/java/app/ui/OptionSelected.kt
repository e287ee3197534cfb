package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs one step of the online backup ([step]: "up", "down", "check", "share", "code") off the main
 * thread. While it runs [running] holds the step's name, so its button can show it is busy; then
 * [result] gets what [work] returned (a code, or null / a reason from ApiRoutes), or the error text
 * when it threw, and [running] goes back to null. [prefs] is the settings store the step works on
 * (the callers pass it along with the step); the step itself reads and writes it.
 */
fun onOptionSelected(
    scope: CoroutineScope,
    running: MutableState<Any?>,
    prefs: Preferences,
    result: MutableState<Any?>,
    step: String,
    work: () -> Any?,
) {
    // A second press while a step is running is ignored.
    if (running.value != null) return
    running.value = step
    result.value = null
    scope.launch {
        val outcome = withContext(Dispatchers.IO) { runCatching { work() } }
        result.value = outcome.getOrElse { "That didn't work: " + GuideParser2.describeError(it) }
        running.value = null
    }
}
