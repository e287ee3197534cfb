package app.ui

import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.tv.foundation.lazy.grid.TvLazyGridItemScope

/**
 * The item content of the TV search grid (ProfileScreenLambda's grid kind): the [SearchResultCard]
 * of hit items[index], with the arguments [searchResultItems] takes, in its order. The client
 * ([options]) and [context] ride along as there and are not read by the card.
 */
class MediaCardGridItem(
    val items: List<*>,
    val options: ContentRepository,
    val otherItems: List<*>,
    val selected: MutableState<Any?>,
    val onSelect: Function1<Any?, Any?>,
    val selection: ArrayList<*>,
    val hoveredIndex: MutableState<Any?>,
    val fetchedRating: MutableState<Any?>,
    val onFocus: Function1<Any?, Any?>,
    val context: Context,
    val onLongClick: Function1<Any?, Any?>
) : Function4<TvLazyGridItemScope, Int, Composer, Int, Unit> {

    /**
     * items are the hits, otherItems the saved favourites, [selected] the focused hit's key,
     * [selection] the live channels [onSelect] plays, [hoveredIndex] and [fetchedRating] the film
     * and series whose page opens, [onFocus] shows a hit's info and [onLongClick] toggles a favourite.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: TvLazyGridItemScope, index: Int, composer: Composer, changed: Int) {
        val hit = items[index] as IptvHit
        composer.call {
            SearchResultCard(
                hit,
                otherItems as List<IptvFavourite>,
                selected as MutableState<String?>,
                { onSelect(it) },
                selection as List<IptvItem>,
                hoveredIndex as MutableState<IptvItem?>,
                fetchedRating as MutableState<IptvItem?>,
                { onFocus(it) },
                { onLongClick(it) }
            )
        }
    }
}
