package app.longpress

import androidx.compose.runtime.MutableState
import app.ui.IptvFavourite

/**
 * Holding OK on a favourite tile of the what-to-watch vote (ItemRowRenderer kind 1): kind 24
 * chooses [favourite] at once, putting it in [state], where the vote's pick (StateUpdateAction
 * kind 22) goes too.
 */
class ItemLongClick(private val kind: Int, private val favourite: IptvFavourite, private val state: MutableState<*>) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (state as MutableState<Any?>).value = favourite
    }
}
