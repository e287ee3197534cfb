package app.ui

import androidx.compose.runtime.MutableState
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// After a short wait, builds the stream URL for the chosen movie and hands it on.
class MovieRequestCoroutine(
    private val onPlay: (VodItem) -> Unit,
    private val browser: ContentRepository,
    private val selected: MutableState<IptvFavourite?>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Read before the wait, so a selection made during the delay doesn't change which movie
        // plays.
        val movie = selected.value ?: return
        delay(2500L)
        val name = movie.name
        val account = browser.remote.config
        // Credentials are URL-encoded as path segments, so "a b" becomes "a%20b". The result is
        // base/movie/user/pass/id.extension.
        val url = account.normalizedServerUrl() + "/movie/" + URLEncoder.encode(account.username, "UTF-8").replace("+", "%20") + "/" +
            URLEncoder.encode(account.password, "UTF-8").replace("+", "%20") + "/" + movie.id + "." + movie.extension
        onPlay(VodItem(name, url, "movie:" + movie.id, poster = movie.logo))
    }
}
