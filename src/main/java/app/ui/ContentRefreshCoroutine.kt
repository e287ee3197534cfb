package app.ui

/** Suspend block that refreshes [repository] for [kind]. */
class ContentRefreshCoroutine(
    private val repository: ContentRepository,
    private val kind: MediaKind
) {
    suspend fun run() {
        // This runs in the caller's coroutine context, because no dispatcher is chosen here.
        repository.refreshCategories(kind)
    }
}
