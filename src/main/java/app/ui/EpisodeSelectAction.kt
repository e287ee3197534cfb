/*
 * A click handler for one Plex list entry: a show or season is appended to the list held in
 * handler, an entry with a file URL is built into a VodItem and passed to onPlay, and anything
 * else puts an error message in callback.
 */
package app.ui

import androidx.compose.runtime.MutableState

class EpisodeSelectAction(
    private val load: PlexItem,
    private val onPlay: (VodItem) -> Unit,
    private val items: List<PlexItem>,
    private val index: Int,
    private val handler: MutableState<List<PlexItem>>,
    private val x: PlexClient,
    private val callback: MutableState<String?>
) : () -> Unit {

    override fun invoke() {
        if (load.type == "show" || load.type == "season") { // shows and seasons open as a nested list
            handler.value = handler.value + load
        } else if (load.fileUrl.isNotEmpty()) {
            // The playable item is built from the whole list and this entry's index, not from load
            // alone.
            val source = Accounts.buildListItem(index, x, items, handler)
            onPlay(source)
        } else callback.value = "That one has no file to play."
    }
}
