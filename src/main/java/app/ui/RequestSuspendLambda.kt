package app.ui

/**
 * Loads the EPG for the request id; failures propagate to the caller.
 */
private suspend fun runRequest(repository: ContentRepository, request: ChannelInfo2) {
    repository.loadEpg(request.id)
}
