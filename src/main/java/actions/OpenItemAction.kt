package actions

import androidx.compose.runtime.MutableState
import app.ui.CatalogItem
import app.ui.IptvItem
import app.ui.MediaKind
import kotlin.jvm.internal.Lambda

/**
 * OK on a catalogue card (MovieListContent kind 1): [entry]'s id goes into [focused], so the card
 * stays highlighted as the one focus returns to, and its page opens: a film's through
 * [selected], a series' (or any other kind's) through [openState], as an IptvItem with the
 * resolved poster [image].
 */
class OpenItemAction(
    val entry: CatalogItem,
    val type: MediaKind,
    val image: String,
    val focused: MutableState<Any?>,
    val selected: MutableState<Any?>,
    val openState: MutableState<Any?>,
) : Lambda<Unit>(0), Function0<Unit> {
    override operator fun invoke() {
        focused.value = entry.id
        val item = IptvItem(entry.id, entry.title, poster = image)
        if (type == MediaKind.Movies) selected.value = item else openState.value = item
    }
}
