package app.ui

import androidx.compose.runtime.MutableState
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Imports the playlist at [playlistUrl], saves it as "My playlist" and reports the outcome in [statusState]. */
suspend fun importPlaylist(
    store: Preferences,
    playlistUrl: String,
    statusState: MutableState<String>,
) {
    statusState.value = try {
        // Counting runs on the IO dispatcher. Exceptions other than DownloadException reach the caller.
        val count = withContext(Dispatchers.IO) {
            PlaylistParser.parsePlaylist(PlaylistFetcher.fetchPlaylist(playlistUrl), kidsSafe = false).size
        }
        // An empty playlist is reported as a failure and is never saved.
        if (count == 0) throw DownloadException("There were no channels in that playlist.")
        FreeTvManager.saveHistory(store, OwnPlaylist(UUID.randomUUID().toString(), "My playlist", playlistUrl))
        "Added: $count channels."
    } catch (e: DownloadException) {
        // A null message leaves the status blank.
        e.message.orEmpty()
    }
}
