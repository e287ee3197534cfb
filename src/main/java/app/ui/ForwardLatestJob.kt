package app.ui

class ForwardLatestJob(
    val latest: Callback<IptvItem?>,
    val collector: ContentRepository
) {
    /**
     * Nothing is loaded when there is no latest item; only its id is used.
     */
    suspend fun run() {
        latest.value?.let { playitem ->
            collector.loadSeriesEpisodes(playitem.id)
        }
    }
}
