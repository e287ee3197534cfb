/*
 * Asks the content repository to load the EPG for the request's id.
 */
package app.ui

private suspend fun runRequest(repository: ContentRepository, request: IptvChannel) {
    repository.loadEpg(request.id)
}
