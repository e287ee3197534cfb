package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import android.content.Context
import kotlinx.coroutines.CoroutineScope

// The rows, headers and item controllers of TvListContent's lists, in their plainest form.

/** A text opened from the list view; the view shows its title and at most 150 of its lines. */
data class TextDocument(val title: String, val text: String)

/** Opens one item of a card row. */
fun interface RowController { fun open(item: Any?) }

/** Opens one item of a card grid. */
fun interface GridController { fun open(item: Any?) }

/** Opens one entry of an entry list. */
fun interface EntryController { fun open(item: Any?) }

/** Opens one row of a column section. */
fun interface ColumnController { fun open(item: Any?) }

/** Opens one row of the second section. */
fun interface SectionController { fun open(item: Any?) }

/** What a press on a list or grid card does. */
fun interface ItemActions { fun open(item: Any?) }

/** A tile for one action: its title and subtitle, colours as ARGB longs, grown by scale while focused. */
@Composable
fun ActionButton(item: ActionItem, color: Long, accentColor: Long, scale: Float, modifier: Modifier) {
    var focused by remember { mutableStateOf(false) }
    Column(
        modifier.onFocusChanged { focused = it.isFocused }
            .scale(if (focused) scale else 1f)
            .background(Color(if (focused) accentColor else color), RoundedCornerShape(12.dp))
            .clickable(onClick = item.onClick)
            .padding(horizontal = 20.dp, vertical = 10.dp)
    ) {
        Text(item.title.orEmpty(), color = Color.White, fontSize = 17.sp)
        if (item.subtitle != null) Text(item.subtitle, color = AppTheme.colors().secondaryText, fontSize = 13.sp)
    }
}

/** Header of the list view: how many items the list holds. */
class ListHeaderContent(val listState: MutableState<Any?>, val kind: Int) : Function3<Any?, Composer, Int, Unit> {
    override fun invoke(scope: Any?, composer: Composer, changed: Int) {
        composer.call { GuideParser2.sectionHeader((listState.value as List<*>).size.toString()) }
    }
}

/** Item contents the list view shares. */
object ListSingletons {
    /** Shown in place of the rows when the list is empty. */
    val emptyListContent: @Composable Any?.() -> Unit = { InfoText("Nothing here yet.") }
}

/** Footer of the list view: the status line held in textState, when there is one. */
class ListFooterContent(
    val focus: Modifier,
    val textState: MutableState<Any?>,
    val listState: MutableState<Any?>,
    val context: Context,
    val kind: Int
) : Function3<Any?, Composer, Int, Unit> {
    override fun invoke(scope: Any?, composer: Composer, changed: Int) {
        val text = textState.value
        if (text != null && text.toString().isNotEmpty()) composer.call { InfoText(text.toString()) }
    }
}

/** Header of an open document: pressing it goes back to the list. */
class DocumentHeaderContent(val focus: Modifier, val documentState: MutableState<Any?>, val kind: Int) : Function3<Any?, Composer, Int, Unit> {
    override fun invoke(scope: Any?, composer: Composer, changed: Int) {
        composer.call { GuideParser2.optionCard("Back", null, focus, true) { documentState.value = null } }
    }
}

/** The open document's title. */
class DocumentInfoContent(val document: TextDocument, val kind: Int) : Function3<Any?, Composer, Int, Unit> {
    override fun invoke(scope: Any?, composer: Composer, changed: Int) {
        composer.call { GuideParser2.sectionHeader(document.title) }
    }
}

/** One line of the open document. */
class DocumentLineContent(val kind: Int, val lines: List<String>) : Function4<Any?, Int, Composer, Int, Unit> {
    override fun invoke(scope: Any?, index: Int, composer: Composer, changed: Int) {
        composer.call { Text(lines[index], color = Color.White, fontSize = 15.sp) }
    }
}

/**
 * One row of a list; kind picks the list: 0 the list view (a press opens a TextDocument row),
 * 1 a choice list (a press selects the row), 3 a column section (its value from the map).
 */
class ListRowContent private constructor(
    val kind: Int,
    val items: List<*>,
    val a: Any?,
    val b: Any?,
    val c: Any?
) : Function4<Any?, Int, Composer, Int, Unit> {
    constructor(items: List<*>, focus: Modifier, listState: MutableState<Any?>, documentState: MutableState<Any?>, kind: Int) :
        this(kind, items, focus, listState, documentState)

    constructor(items: List<*>, selection: MutableState<Any?>, preferences: Preferences, kind: Int) :
        this(kind, items, selection, preferences, null)

    constructor(items: List<*>, values: SnapshotStateMap<*, *>, scope: CoroutineScope, controller: ColumnController, kind: Int) :
        this(kind, items, values, scope, controller)

    override fun invoke(scope: Any?, index: Int, composer: Composer, changed: Int) {
        val item = items[index]
        when (kind) {
            0 -> composer.call {
                GuideParser2.optionCard(if (item is TextDocument) item.title else item.toString(), null, a as Modifier, true) {
                    if (item is TextDocument) (c as MutableState<Any?>).value = item
                }
            }
            1 -> {
                val selection = a as MutableState<Any?>
                composer.call {
                    GuideParser2.optionCard(item.toString(), if (selection.value == item) "✓" else null) { selection.value = item }
                }
            }
            else -> composer.call {
                GuideParser2.optionCard(item.toString(), (a as SnapshotStateMap<*, *>)[item]?.toString()) { (c as ColumnController).open(item) }
            }
        }
    }
}

/** One row of the second section. */
class SectionRowContent(val controller: SectionController, val items: List<*>, val firstList: List<*>) : Function4<Any?, Int, Composer, Int, Unit> {
    override fun invoke(scope: Any?, index: Int, composer: Composer, changed: Int) {
        val item = items[index]
        composer.call { GuideParser2.optionCard(item.toString(), null) { controller.open(item) } }
    }
}

/** One card of a row, list or grid: a press marks the item as selected and opens it. */
class ItemCardContent private constructor(
    val kind: Int,
    val items: List<*>,
    val opener: (Any?) -> Unit,
    val selected: MutableState<Any?>,
    val modifier: Modifier
) : Function4<Any?, Int, Composer, Int, Unit> {
    constructor(items: ArrayList<*>, controller: RowController, focus: Modifier, modifier: Modifier, selected: MutableState<Any?>, state: MutableState<Any?>, kind: Int) :
        this(0, items, { controller.open(it) }, selected, focus.then(modifier))

    constructor(items: List<*>, scope: CoroutineScope, selected: MutableState<Any?>, state: MutableState<Any?>, actions: ItemActions, context: Context) :
        this(2, items, { actions.open(it) }, selected, Modifier)

    constructor(items: ArrayList<*>, controller: GridController, scope: CoroutineScope, selected: MutableState<Any?>, context: Context, actions: ItemActions) :
        this(3, items, { controller.open(it); actions.open(it) }, selected, Modifier)

    constructor(items: List<*>, ids: List<*>, controller: EntryController, onEntry: Function4<*, *, *, *, *>, selected: MutableState<Any?>, state: MutableState<Any?>, kind: Int) :
        this(6, items, { controller.open(it) }, selected, Modifier)

    override fun invoke(scope: Any?, index: Int, composer: Composer, changed: Int) {
        val item = items[index]
        composer.call {
            GuideParser2.optionCard(item.toString(), if (selected.value == item) "✓" else null, modifier, true) {
                selected.value = item
                opener(item)
            }
        }
    }
}

/** The PIN pad's digit keys on the remote (TvListContent kind 7, built by [PinPadDialog]). */
object DigitInput {
    /** DPAD_CENTER, ENTER and NUMPAD_ENTER switch digit entry on. */
    val activationKeys = listOf(23, 66, 160)
}
