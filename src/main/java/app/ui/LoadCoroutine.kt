/*
 * Suspend callable that fetches channels for one stored query from the repository's remote client.
 */
package app.ui

private class LoadCoroutine(
    private val repository: ContentRepository,
    private val query: String,
) {
    suspend operator fun invoke() = repository.remote.channels(query)
}
