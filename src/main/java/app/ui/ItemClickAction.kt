package app.ui

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

// Passes the stored event to the click callback; every index does the same.
class ItemClickAction(
  val onClick: Function1<IptvFavourite, Unit>,
  val event: IptvFavourite,
  val index: Int,
) : Lambda<Unit>(0), Function0<Unit> {
  /**
   * OK on a search hit's card (MovieListContent kind 0), as an IptvFavourite of [item] with the
   * resolved poster [image] (a film's stream extension from [browser]'s film lists, "mp4" when it
   * is not among them): a live channel plays through [onPlay], found by id among [channels]; a film
   * opens through [onOpenFilm] and a series goes into [openSeries], both as an IptvItem.
   */
  constructor(
    item: MediaItem,
    onPlay: (Any?) -> Unit,
    channels: ArrayList<Any?>,
    onOpenFilm: (Any?) -> Unit,
    browser: ContentRepository,
    image: String,
    openSeries: MutableState<Any?>,
  ) : this(
    { event ->
      when (event.kind) {
        MediaKind.Live -> channels.firstOrNull { (it as? IptvChannel)?.id == event.id }?.let(onPlay)
        MediaKind.Movies -> onOpenFilm(IptvItem(event.id, event.name, event.extension, event.logo))
        MediaKind.Series -> openSeries.value = IptvItem(event.id, event.name, poster = event.logo)
      }
    },
    IptvFavourite(
      item.type, item.id, item.title, image,
      if (item.type == MediaKind.Movies) browser.movies.values.flatten().firstOrNull { it.id == item.id }?.extension ?: "mp4" else "",
    ),
    0,
  )

  override operator fun invoke() {
    // Every branch forwards the same event, so index never changes the outcome, even out of range.
    when (index) {
      0 -> {
        onClick(event)
      }
      1 -> {
        onClick(event)
      }
      2 -> {
        onClick(event)
      }
      3 -> {
        onClick(event)
      }
      4 -> {
        onClick(event)
      }
      else -> {
        onClick(event)
      }
    }
  }
}
