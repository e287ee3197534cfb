/*
 * Acts as a one-argument callback whose behaviour depends on id. Some ids fill a TV lazy grid or
 * list with CallbackItemRenderer rows over items, and others build a new list and pass it to
 * onResult. Ids 3 and 4 append a ListEntry, 6 replaces matching profiles, and 7 and 8 upsert a
 * profile.
 */
package app.ui

import androidx.tv.foundation.lazy.grid.TvLazyGridScope
import androidx.tv.foundation.lazy.list.TvLazyListScope
import app.keys.IndexKeys
import kotlin.jvm.internal.Lambda

/**
 * List callbacks and lazy layout contents, chosen by [id].
 */
class ListActionHandler(
    private val items: List<Any?>,
    private val onResult: (Any?) -> Unit,
    private val id: Int
) : Lambda<Unit>(1), (Any?) -> Unit {

    /**
     * Same as the primary constructor, with the first two arguments swapped.
     */
    constructor(onResult: (Any?) -> Unit, items: List<Any?>, id: Int) : this(items, onResult, id)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (this.id) {
            0 -> (value as TvLazyGridScope).items(items.size, key = IndexKeys(7, items), contentType = IndexKeys(8, items)) { index -> CallbackItemRenderer(items, onResult, 0)(this, index) }
            1 -> (value as TvLazyListScope).items(items.size) { index -> CallbackItemRenderer(items, onResult, 1)(this, index) }
            2 -> (value as TvLazyListScope).items(items.size) { index -> CallbackItemRenderer(items, onResult, 2)(this, index) }
            // Appends to a new list, so items itself is not modified.
            3, 4 -> { val entry = value as ListEntry; onResult.invoke(items + entry) }
            // Id 5 keys its rows with RowKeys and renders them with renderer kind 3, unlike the
            // other list ids.
            5 -> (value as TvLazyListScope).items(items.size, key = RowKeys(4, items)) { index -> CallbackItemRenderer(items, onResult, 3)(this, index) }
            // Every element must be a Profile; all with a matching id are replaced, and with no
            // match the list passes through unchanged.
            6 -> { val updated = value as Profile; val replaced = this.items.map { existing -> if ((existing as Profile).id == updated.id) updated else existing }; onResult.invoke(replaced) }
            7, 8 -> { val saved = value as Profile; onResult.invoke(ProfileScreens.upsertProfile(this.items as List<Profile>, saved)) }
            else -> (value as TvLazyListScope).items(items.size) { index -> CallbackItemRenderer(items, onResult as EntryClickHandler, 5)(this, index) }
        }
    }
}
