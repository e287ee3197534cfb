/*
 * Holds the arguments for one of two composables and calls it when Compose invokes this as
 * content. The public constructors fix kind: the first stores media details and selected ids for
 * DetailsPanel.renderMedia, and the second stores open and close callbacks and a search handler
 * for SearchScreen.renderSearchScreen. The untyped fields are shared by both, so each
 * constructor's placement must match the casts in invoke.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

@Suppress("UNCHECKED_CAST")
internal class ContentLambda4 private constructor(
    private val kind: Int,
    private val subject: Any?,
    private val repository: ContentRepository,
    private val extra: Any?,
    private val handler: (Any?) -> Unit,
    private val items: List<*>,
    private val onSelect: (Any?) -> Unit,
    private val enabled: Boolean,
    private val onLongClick: (Any?) -> Unit,
    private val selection: Int
) : (Composer, Int) -> Unit {

    constructor(
        details: MediaDetails,
        repository: ContentRepository,
        selectedIds: Set<*>,
        handler: (Any?) -> Unit,
        items: List<*>,
        onSelect: (Any?) -> Unit,
        enabled: Boolean,
        onLongClick: (Any?) -> Unit,
        selection: Int
    ) : this(0, details, repository, selectedIds, handler, items, onSelect, enabled, onLongClick, selection)

    /**
     * onOpen goes in subject and onClose in extra, and invoke casts them back in that order;
     * handler is kept as a plain callback until it is cast to SearchHandler.
     */
    constructor(
        repository: ContentRepository,
        handler: SearchHandler,
        items: List<*>,
        onSelect: (Any?) -> Unit,
        onLongClick: (Any?) -> Unit,
        onOpen: (Any?) -> Unit,
        enabled: Boolean,
        onClose: (Any?) -> Unit,
        selection: Int
    ) : this(1, onOpen, repository, onClose, handler, items, onSelect, enabled, onLongClick, selection)

    override fun invoke(composer: Composer, unused: Int) {
        // selection serves as the changed-flag bits, with the lowest bit forced on before
        // updateChangedFlags adjusts them.
        val changed = updateChangedFlags(selection or 1)
        when (kind) {
            0 -> DetailsPanel.renderMedia(
                subject as MediaDetails, repository,
                extra as Set<*>, handler, items,
                onSelect, enabled, onLongClick, composer, changed
            )
            else -> SearchScreen.renderSearchScreen(
                repository, handler as SearchHandler, items,
                onSelect, onLongClick, subject as (Any?) -> Unit,
                enabled, extra as (Any?) -> Unit, composer, changed
            )
        }
    }
}
