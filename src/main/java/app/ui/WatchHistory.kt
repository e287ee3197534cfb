package app.ui

/** Watch progress read from the continue-watching list, where a film's key is "movie:" plus its id. */
object WatchHistory {
    /** The part of [movie] already watched, 0 to 1; null when it isn't in the list or its length is unknown. */
    fun progressOf(movie: IptvItem): Float? {
        val item = DeviceJson.devicesState.value.firstOrNull { it.key == "movie:" + movie.id } ?: return null
        if (item.durationMs <= 0) return null
        return (item.positionMs.toFloat() / item.durationMs).coerceIn(0f, 1f)
    }
}
