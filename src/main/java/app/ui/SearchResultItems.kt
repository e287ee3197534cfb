package app.ui

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * One card per search hit. OK plays a channel or opens a film's or series' page; holding OK shows
 * the hit's info when [onShowInfo] is given, else adds or removes it as a favourite.
 */
@OptIn(ExperimentalFoundationApi::class)
fun LazyGridScope.searchResultItems(
    hits: List<IptvHit>,
    client: ContentRepository,
    favourites: List<IptvFavourite>,
    focusedKey: MutableState<String?>,
    onPlay: (IptvItem) -> Unit,
    liveChannels: List<IptvItem>,
    openMovie: MutableState<IptvItem?>,
    openSeries: MutableState<IptvItem?>,
    onShowInfo: ((IptvHit) -> Unit)?,
    context: Context,
    onToggleFavourite: (IptvFavourite) -> Unit,
) {
    items(hits, key = { it.kind.name + ":" + it.id }) { hit ->
        SearchResultCard(hit, favourites, focusedKey, onPlay, liveChannels, openMovie, openSeries, onShowInfo, onToggleFavourite)
    }
}

/** The card of one search hit in [searchResultItems] and the TV grid's [MediaCardGridItem]. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SearchResultCard(
    hit: IptvHit,
    favourites: List<IptvFavourite>,
    focusedKey: MutableState<String?>,
    onPlay: (IptvItem) -> Unit,
    liveChannels: List<IptvItem>,
    openMovie: MutableState<IptvItem?>,
    openSeries: MutableState<IptvItem?>,
    onShowInfo: ((IptvHit) -> Unit)?,
    onToggleFavourite: (IptvFavourite) -> Unit,
) {
    val key = hit.kind.name + ":" + hit.id
    val favourite = IptvFavourite(hit.kind, hit.id, hit.name, hit.image, hit.extension ?: "")
    val isFavourite = favourites.any { it.key() == favourite.key() }
    val label = when (hit.kind) {
        MediaKind.Live -> "LIVE"
        MediaKind.Movies -> "FILM"
        MediaKind.Series -> "SERIES"
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            // The hit focused last (the one opened) asks for the focus again as the results come back after Back.
            .then(if (focusedKey.value == key) with(GuideParser2) { Modifier.withFocusGroup() } else Modifier)
            .onFocusChanged { if (it.isFocused) focusedKey.value = key }
            .tvFocusHighlight()
            .background(Color.White.copy(alpha = 0.08f), RoundedCornerShape(8.dp))
            .onLongPress { if (onShowInfo != null) onShowInfo(hit) else onToggleFavourite(favourite) }
            .combinedClickable(
                onClick = {
                    when (hit.kind) {
                        MediaKind.Live -> liveChannels.firstOrNull { it.id == hit.id }?.let(onPlay)
                        MediaKind.Movies -> openMovie.value = IptvItem(hit.id, hit.name, hit.extension ?: "mp4", hit.image)
                        MediaKind.Series -> openSeries.value = IptvItem(hit.id, hit.name, poster = hit.image)
                    }
                },
                onLongClick = { if (onShowInfo != null) onShowInfo(hit) else onToggleFavourite(favourite) },
            )
            .padding(10.dp),
    ) {
        // A film played to its end is marked ✔, as MediaCardItem (built by nothing) marks it from the watched keys.
        val watched = hit.kind == MediaKind.Movies && SettingsFlows.getFavoriteIds().contains("movie:" + hit.id)
        Text(text = (if (isFavourite) "★ " else "") + (if (watched) "✔ " else "") + label, color = AppTheme.colors().secondaryText, fontSize = 12.sp)
        Text(text = hit.name, color = Color.White, fontSize = 15.sp, maxLines = 2)
    }
}
