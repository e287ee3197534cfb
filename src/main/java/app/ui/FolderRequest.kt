package app.ui

import app.filter.EventHandlerLambda

class FolderRequest(
    val url: String,
    val store: FolderSecurity,
    var cache: PositionSnapshot?,
) {
    val key = parseSmbAddress(url)

    constructor(url: String, store: FolderSecurity) : this(url, store, null)

    /**
     * Drops [cache] and loads it again. Returns false when that fails with a "was not found." message
     * that does not mention "Bad network name"; every other failure is rethrown.
     */
    fun tryConnect(): Boolean =
        try {
            // Clearing the cache first makes loadCache fetch a fresh snapshot instead of returning
            // the old one.
            cache = null
            loadCache()
            true
        } catch (error: WrappedIoException) {
            val msg = error.message.orEmpty()
            if (msg.endsWith("was not found.") && !msg.contains("Bad network name")) false else throw error
        }

    /**
     * The first call fetches and stores the snapshot; later calls reuse it until tryConnect clears
     * it.
     */
    fun loadCache(): PositionSnapshot = cache ?: FolderOps.runOnShare(key, store, NavOptions(this, 1)).also { cache = it }

    fun getDeviceInfo(): SourceInputStream {
        val buffer = FolderOps.runOnShare(key, store, NavOptions(this, 5)) as ReadAheadBuffer
        return SourceInputStream(buffer)
    }

    fun getBaseUrl(): String {
        val trimmed = url.trim('/')
        var name = trimmed.substringAfterLast('/', trimmed)
        if (url.endsWith("/")) name += "/"
        return name
    }

    fun listServices(): List<SmartDeviceLister.DiscoveredDevice> {
        var baseUrl = url
        // The listing always gets a url ending in exactly one added slash.
        if (!baseUrl.endsWith("/")) baseUrl += "/"
        return FolderOps.runOnShare(key, store, EventHandlerLambda(22, this, baseUrl))
    }
}
