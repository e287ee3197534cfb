package app.ui

import androidx.compose.runtime.MutableState

/** Looks up the live channel named by [source], first among the favourites, then through a search, and selects it. */
class ChannelLoader2(
    private val favourites: List<IptvFavourite>,
    private val source: PhoneAsk,
    private val playlist: ContentRepository,
    private val onResult: SearchCallback,
    private val result: MutableState<ChannelSelection?>,
    private val loading: MutableState<VodItem?>,
    private val error: MutableState<String?>,
) {
    suspend fun load() {
        // 1) Favourites first, matched on their names.
        val hits = favourites.filter { it.kind == MediaKind.Live }
        var names = hits.map { IptvChannel(it.id, 0, it.name, it.logo) }
        var index = VoiceSearchMatcher.bestMatchIndex(source.value, names.map { it.name })
        // 2) No favourite matched — search live channels for the first word; a failed search counts as no hits.
        if (index == null) {
            // Only the first word is searched. Matching the full value is left to bestMatchIndex
            // over the results.
            val query = source.value.split(' ').first()
            val found = runCatching { playlist.search(query, setOf(MediaKind.Live), onResult) }.getOrDefault(emptyList())
            names = found.map { IptvChannel(it.id, 0, it.name, it.image) }
            // Here names is replaced by the search results, so index refers to this list and not
            // to the favourites.
            index = VoiceSearchMatcher.bestMatchIndex(source.value, names.map { it.name })
        }
        // 3) Nothing found — show a message.
        if (index == null) {
            Notifications.add("No channel called \"${source.value}\" was found.", false)
        } else {
            // The previous selection is cleared before the new one is set.
            HomeScreen2.clearSelection(result, loading, error)
            AppState2.reset()
            // Index is always a position within names, the list that produced the match.
            result.value = ChannelSelection(index, names)
        }
    }
}
