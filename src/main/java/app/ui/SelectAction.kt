package app.ui

import kotlin.jvm.internal.Lambda

/**
 * The long press of a catalogue card (MovieListContent): hands [item] to [onSelect]. Kind 1 is a
 * search hit's card, kind 3 a catalogue list's; both do the same.
 */
class SelectAction(
    val onSelect: (MediaItem) -> Unit,
    val item: MediaItem,
    val kind: Int,
) : Lambda<Unit>(0), Function0<Unit> {
    override operator fun invoke() {
        onSelect(item)
    }
}
