/*
 * Serves as one of three single-argument callbacks, chosen by kind. Each kind reads the same four
 * untyped fields, which are cast back in invoke. The screen kind takes a picked HomeSection and
 * sets it, except Settings, which goes through HomeScreen2.runOrDefer with three extra states. The
 * list kind fills a TvLazyListScope with fixed new and classics rows, a surprise row when there
 * are entries, and one row per entry. The row kind sets scroll and collection semantics on a
 * SemanticsPropertyReceiver. Each constructor must put its values where invoke's casts for that
 * kind expect them.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.semantics.CollectionInfo
import androidx.compose.ui.semantics.ScrollAxisRange
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.collectionInfo
import androidx.compose.ui.semantics.horizontalScrollAxisRange
import androidx.compose.ui.semantics.indexForKey
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.scrollBy
import androidx.compose.ui.semantics.scrollToIndex
import androidx.compose.ui.semantics.verticalScrollAxisRange
import androidx.tv.foundation.lazy.list.TvLazyListScope
import kotlin.jvm.internal.Lambda

@Suppress("UNCHECKED_CAST")
internal class ScreenLambda3 private constructor(
    private val kind: Int,
    private val callback: Function1<*, *>,
    private val changed: Boolean,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?
) : Lambda<Unit>(1), (Any?) -> Unit {

    private companion object {
        const val KIND_SCREEN = 0
        const val KIND_LIST = 1
        const val KIND_ROW = 2
    }

    /**
     * Here changed says whether the axis is vertical; scrollBy and scrollToIndex may be null, and
     * in that case they are left unset.
     */
    constructor(
        indexForKey: (Any?) -> Any?,
        vertical: Boolean,
        scrollRange: ScrollAxisRange,
        scrollBy: ((Float, Float) -> Boolean)?,
        scrollToIndex: ((Int) -> Boolean)?,
        collection: CollectionInfo
    ) : this(KIND_ROW, indexForKey, vertical, scrollRange, scrollBy, scrollToIndex, collection)

    /**
     * picker becomes callback and serves both the surprise row and every entry row.
     */
    constructor(
        entries: List<*>,
        changed: Boolean,
        onNew: () -> Unit,
        onClassics: () -> Unit,
        picker: Function1<*, *>,
        onItem: Function1<*, *>
    ) : this(KIND_LIST, picker, changed, entries, onNew, onClassics, onItem)

    constructor(
        current: MutableState<HomeSection>,
        changed: Boolean,
        onSelect: Function1<*, *>,
        a: MutableState<*>,
        b: MutableState<*>,
        c: MutableState<*>
    ) : this(KIND_SCREEN, onSelect, changed, current, a, b, c)

    override fun invoke(item: Any?) {
        when (kind) {
            KIND_SCREEN -> {
                val selection = item as HomeSection
                val current = first as MutableState<HomeSection>
                // Settings is not set here; it is handed to runOrDefer together with a
                // ScreenNavigateAction over current.
                if (selection == HomeSection.Settings) {
                    HomeScreen2.runOrDefer(
                        changed, callback as (Any?) -> Any?, second as MutableState<Boolean>, third as MutableState<Boolean>,
                        fourth as MutableState<String>, "Settings",
                        ScreenNavigateAction(current as MutableState<Any?>, 9)
                    )
                } else {
                    current.value = selection
                }
            }
            KIND_LIST -> {
                val row = item as TvLazyListScope
                row.item(key = "new", content = { SettingsItemComposable(changed, second as () -> Unit, 2)(this) })
                row.item(key = "classics", content = { SettingsListLambda(9, third as () -> Unit)(this, currentComposer, 0) })
                val entries = first as List<*>
                // The surprise row is added only when there is at least one entry, so an empty
                // list shows just the new and classics rows.
                if (entries.isNotEmpty()) {
                    row.item(key = "surprise", content = { ShelfItemContent(entries as List<AppTrack>, callback as (AppTrack) -> Unit, 3)(this) })
                }
                // Each entry's row gets its key and content type from IndexedListAction with kinds
                // 4 and 5, and its content receives the entries, callback and fourth.
                row.items(entries.size, IndexedListAction(4, entries) as (Int) -> Any,
                          IndexedListAction(5, entries) as (Int) -> Any?,
                          { index -> ItemContentLambda2(entries as Collection<*>, callback, fourth, 9)(this, index, currentComposer, 0) })
            }
            else -> {
                val semantics = item as SemanticsPropertyReceiver
                semantics.isTraversalGroup = true
                semantics.indexForKey(callback as (Any) -> Int)
                val range = first as ScrollAxisRange
                // changed picks the axis: true sets the vertical range, false the horizontal.
                if (changed) {
                    semantics.verticalScrollAxisRange = range
                } else {
                    semantics.horizontalScrollAxisRange = range
                }
                (second as ((Float, Float) -> Boolean)?)?.let {
                    semantics.scrollBy(action = it)
                }
                (third as ((Int) -> Boolean)?)?.let { semantics.scrollToIndex(action = it) }
                semantics.collectionInfo = fourth as CollectionInfo
            }
        }
    }
}
