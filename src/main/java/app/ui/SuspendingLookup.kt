/*
 * Loads VOD info for the request's id and discards the result.
 */
package app.ui

private class SuspendingLookup(
    private val repository: ContentRepository,
    private val request: IptvItem
) {
    suspend fun run() {
        repository.loadVodInfo(request.id)
    }
}
