package app

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import shared.SharedSettingSync

/** Runs [sync] in the web page service's scope. */
class SharedSettingSyncJob(
    private val sync: SharedSettingSync,
    @Suppress("unused") private val completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        sync.run()
    }
}
