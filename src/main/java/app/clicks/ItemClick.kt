package app.clicks

import app.ui.FavouritesStore
import app.ui.IptvFavourite

/**
 * OK on a favourite tile of the what-to-watch vote (ItemRowRenderer kind 1): kind 10 gives
 * [favourite] one more vote (FavouritesStore.recordUsage, which ignores a title that is not among
 * the current tiles); the tile shows the count beside 👍.
 */
class ItemClick(private val favourite: IptvFavourite, private val kind: Int) : () -> Unit {
    override fun invoke() {
        FavouritesStore.recordUsage(favourite.key())
    }
}
