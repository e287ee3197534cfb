/*
 * Lets one class stand in for several zero-argument producers: each invoke runs the repository
 * call that part selects, with no caching, so every call repeats the work.
 */
package app.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/** One of the repository's deferred values; `part` picks which one this instance produces. */
internal class DeferredValue(
    private val repo: ApiRoutes,
    private val part: Int
) : () -> Any? {
    override fun invoke(): Any? = when (part) {
        0 -> repo.createTransferCode()
        1 -> repo.inspectBackup("", null)
        2 -> repo.backupToServer()
        3 -> CameraSetupStore.loadCameras(repo.store.prefs)
        4 -> repo.fetchSnapshot(false)
        // Part 5 builds a PhoneApi whose last producer is another instance with part 4, so that
        // producer calls fetchSnapshot(false) each time it is invoked.
        5 -> PhoneApi(
            repo.context,
            repo.store.prefs,
            RouteQuery(repo, 1),
            RouteQuery(repo, 2),
            RouteCallback(repo, 0),
            RouteCallback(repo, 1),
            DeferredValue(repo, 4) as () -> ByteArray?
        )
        else -> runBlocking(Dispatchers.IO) { repo.performRestore() }
    }
}
