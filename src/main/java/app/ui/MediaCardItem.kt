/*
 * Builds one hit's card by working out the cover, favourite, watched and hidden flags and a type
 * label, then handing them with the click handlers to showTitledCard.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

// Card for one hit, marked as favourite, watched or hidden from the saved sets.
@Composable
fun MediaCardItem(
  hit: IptvHit,
  repository: ContentRepository,
  watchlist: List<IptvFavourite>,
  focusedId: State<String?>,
  onPlay: (IptvHit, String) -> Unit,
  onDetails: (IptvFavourite) -> Unit,
) {
  // Only movies go through rememberMovieCover; live and series hits keep the image they came with.
  val cover = if (hit.kind == MediaKind.Movies) {
    rememberMovieCover(repository, hit.id, hit.image)
  } else {
    hit.image
  }
  val favorite = IptvFavourite(hit.kind, hit.id, hit.name, cover, hit.extension.orEmpty())
  val badge = if (hit.kind == MediaKind.Series) "🍿" else "🎬"
  val isFavorite = watchlist.any { it.key() == favorite.key() }
  // Watched applies only to movies and tests whether the set contains "movie:" plus the id.
  val isWatched = hit.kind == MediaKind.Movies && SettingsFlows.getFavoriteIds().contains("movie:" + hit.id)
  val hiddenIds = SettingsFlows.getHiddenIds()
  val hiddenKey = when (hit.kind) {
    MediaKind.Live   -> ""
    MediaKind.Movies -> "movie:" + hit.id
    MediaKind.Series -> "series:" + hit.id
  }
  val isPrivate = hiddenIds.contains(hiddenKey)
  // The card is highlighted only when this hit's id equals the focused id read during this
  // composition.
  val modifier = if (hit.id == focusedId.value) Modifier.highlighted() else Modifier
  val typeLabel = when (hit.kind) {
    MediaKind.Live   -> "LIVE"
    MediaKind.Movies -> "FILM"
    MediaKind.Series -> "SERIES"
  }
  showTitledCard(
    title = hit.name,
    cover = cover,
    badge = badge,
    isFavorite = isFavorite,
    isWatched = isWatched,
    isPrivate = isPrivate,
    typeLabel = typeLabel,
    showFavoriteBadge = hit.kind == MediaKind.Live,
    modifier = modifier,
    onPlay = { onPlay(hit, cover) },
    onDetails = { onDetails(favorite) },
  )
}
