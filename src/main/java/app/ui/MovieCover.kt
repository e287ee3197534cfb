package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

/**
 * The cover to show for film [movieId]: [cover] when it has one, else the poster from the film's
 * details, which are loaded once through [repository] (an http poster, or "" until it arrives).
 */
@Composable
fun rememberMovieCover(repository: ContentRepository, movieId: String, cover: String): String {
    if (cover.isNotBlank()) return cover
    LaunchedEffect(movieId) { repository.loadVodInfo(movieId) }
    return repository.vodInfo[movieId]?.poster?.takeIf { it.startsWith("http") } ?: ""
}
