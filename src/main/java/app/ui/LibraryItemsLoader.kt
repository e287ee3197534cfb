/*
 * Picks a Plex endpoint and parses its metadata on the IO dispatcher. A non-empty selection wins
 * and loads the children of its last entry. Otherwise libraryKey chooses among on-deck, the first
 * 40 recently added items, or the first 400 of a section sorted by title.
 */
package app.ui

import androidx.compose.runtime.State
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the children of the last selected entry, or else the on-deck,
 * recently added or section list named by [libraryKey].
 */
internal suspend fun loadLibraryItems(
    repository: PlexClient,
    libraryKey: String,
    selection: State<List<PlexItem>>,
): List<PlexItem> =
    when {
        selection.value.isNotEmpty() ->
            withContext(Dispatchers.IO) {
                // Only the last entry's ratingKey builds the path; earlier entries in the
                // selection are ignored.
                PlexClient.parseMetadata(repository.fetchJson("/library/metadata/${selection.value.last().ratingKey}/children"))
            }
        else ->
            withContext(Dispatchers.IO) {
                // Any key other than deck or recent is put into the path as a section id
                // unchanged.
                when (libraryKey) {
                    "deck" -> PlexClient.parseMetadata(repository.fetchJson("/library/onDeck"))
                    "recent" ->
                        PlexClient.parseMetadata(
                            repository.fetchJson("/library/recentlyAdded?X-Plex-Container-Start=0&X-Plex-Container-Size=40"),
                        )
                    else ->
                        PlexClient.parseMetadata(
                            repository.fetchJson(
                                "/library/sections/$libraryKey/all?sort=titleSort&X-Plex-Container-Start=0&X-Plex-Container-Size=400",
                            ),
                        )
                }
            }
    }
