/*
 * Runs one of three loading coroutines on scope when invoked, with mode choosing the coroutine: 0
 * runs StateLoadCoroutine, 1 runs UnlockStatusJob and any other value runs LoadTitleCoroutine.
 * Each receives the same repository, url, message and loading holders. A call does nothing while
 * loading is true or when the url text is blank.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ActionLauncher(
    private val scope: CoroutineScope,
    private val loading: MutableState<Boolean>,
    private val url: MutableState<String>,
    private val repository: Licence,
    private val message: MutableState<String>,
    private val mode: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (mode) {
            0 -> {
                if (!(loading.value as Boolean) && !(url.value as String).isBlank()) {
                    // The flag is set before launch, so a second invoke made while the job is
                    // pending or running returns without starting another one.
                    loading.value = true
                    scope.launch(block = StateLoadCoroutine(repository, url, message, loading))
                }
            }
            1 -> {
                if (!(loading.value as Boolean) && !(url.value as String).isBlank()) {
                    loading.value = true
                    scope.launch(block = UnlockStatusJob(repository, url, message, loading))
                }
            }
            else -> {
                if (!(loading.value as Boolean) && !(url.value as String).isBlank()) {
                    loading.value = true
                    scope.launch(block = LoadTitleCoroutine(repository, url, message, loading))
                }
            }
        }
    }
}
