package app

import app.ui.renderSettings
import com.bribenex.tvlauncher.WebAdminService
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * The service's night-update loop: runs [renderSettings] (the 03:00 update check, once a day)
 * again and again while the service lives; a failed pass is ignored. The pause between passes is
 * not visible in the tree: 10 minutes is chosen here, so the 03:00 hour is never missed.
 */
class EleventhServiceJob(
    private val service: WebAdminService,
    @Suppress("unused") private val completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (true) {
            runCatching { renderSettings(service.applicationContext, service.prefs) }
            delay(10 * 60_000L)
        }
    }
}
