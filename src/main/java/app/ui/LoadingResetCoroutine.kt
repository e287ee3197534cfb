package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Asks the licence server again (Licence.refreshIfDue, through DelegateCall) on Dispatchers.IO,
 * then clears [loading]. The caller sets [loading] before launching (app.dispatch.f_2 kind 24), so a
 * second press while it runs starts nothing. If the check throws, [loading] stays set.
 */
class LoadingResetCoroutine(
    private val licence: Licence,
    private val loading: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO, DelegateCall(licence, null) as suspend CoroutineScope.() -> Any?)
        loading.value = false
    }
}
