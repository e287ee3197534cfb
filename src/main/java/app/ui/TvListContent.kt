/*
 * Packs many unrelated callbacks into one class: the kind number picks the behaviour, and each
 * constructor fixes kind and places its arguments in seven untyped fields that invoke casts back
 * for that kind. Kinds 0 to 6 fill a TV lazy list or grid scope with composable items, kind 7
 * turns key events into PIN entry, and any other kind places measured children in a box. Because
 * field roles change with kind, a constructor and its invoke branch must agree on which field
 * holds what. The suppression lets the file reach the foundation library's internal box placement
 * code.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import android.content.Context
import android.view.KeyEvent
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.BoxMeasurePolicy
import androidx.compose.foundation.layout.placeInBox
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.tv.foundation.lazy.grid.TvLazyGridItemScope
import androidx.tv.foundation.lazy.grid.TvLazyGridScope
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import androidx.tv.foundation.lazy.list.TvLazyListScope

import java.util.ArrayList
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Private, so instances come from the constructors below, each pairing a kind with the argument
 * types its branch casts to.
 */
final class TvListContent private constructor(
    val kind: Int,
    val scope: Any?,
    val flag: Any?,
    val state: Any?,
    val items: Any?,
    val context: Any?,
    val callback: Any?
) : Lambda<Any?>(1), (Any?) -> Any? {

    /**
     * Kind 8: the arguments are stored, but invoke returns false for this kind without reading
     * them.
     */
    constructor(
        state: CoroutineScope,
        callback: (() -> Any?)?,
        items: (() -> Any?)?,
        scope: MutableInteractionSource,
        context: PressInteraction.Press,
        flag: MutableState<Any?>
    ) : this(8, scope, flag, state, items, context, callback)

    /**
     * The caller supplies kind here, so the arguments must match the casts in that kind's branch,
     * or invoke fails with a ClassCastException. Kind 5 and the box-placement kind are built only
     * through this constructor, since no typed constructor sets them.
     */
    constructor(
        flag: Any?,
        state: List<*>,
        items: Any?,
        scope: Any?,
        context: Any?,
        callback: Any?,
        kind: Int
    ) : this(kind, scope, flag, state, items, context, callback)

    /**
     * Kind 1: one card per element of the ArrayList, driven by the RowController, with both
     * Modifiers and both states handed to each card.
     */
    constructor(
        items: ArrayList<*>,
        context: RowController,
        scope: Modifier,
        callback: Modifier,
        flag: MutableState<Any?>,
        state: MutableState<Any?>
    ) : this(1, scope, flag, state, items, context, callback)

    /**
     * Kind 3: the ArrayList goes in state and the GridController in items, the order in which the
     * grid branch reads them.
     */
    constructor(
        state: ArrayList<*>,
        items: GridController,
        scope: CoroutineScope,
        flag: MutableState<Any?>,
        context: Context,
        callback: ItemActions
    ) : this(3, scope, flag, state, items, context, callback)

    /**
     * Kind 2: cards in a list scope, each given the CoroutineScope, both states, the ItemActions
     * and the Context.
     */
    constructor(
        items: List<*>,
        scope: CoroutineScope,
        flag: MutableState<Any?>,
        state: MutableState<Any?>,
        callback: ItemActions,
        context: Context
    ) : this(2, scope, flag, state, items, context, callback)

    /**
     * Kind 6: scope holds a second list and callback a four-argument function; both reach each
     * card together with the EntryController.
     */
    constructor(
        items: List<*>,
        scope: List<*>,
        context: EntryController,
        callback: Function4<*, *, *, *, *>,
        flag: MutableState<Any?>,
        state: MutableState<Any?>
    ) : this(6, scope, flag, state, items, context, callback)

    /**
     * Kind 4: items are TvInput entries, scope the hidden ids, flag whether hidden ones are shown,
     * context the custom names and callback the open action.
     */
    constructor(
        items: List<*>,
        scope: List<*>,
        flag: MutableState<Any?>,
        context: Map<*, *>,
        callback: (Any?) -> Any?,
        state: MutableState<Any?>
    ) : this(4, scope, flag, state, items, context, callback)

    /**
     * Kind 0: flag holds the open TextDocument or null, state the list shown when none is open,
     * items a state for the footer, and callback the action button's handler.
     */
    constructor(
        flag: MutableState<Any?>,
        state: MutableState<Any?>,
        scope: Modifier,
        items: MutableState<Any?>,
        context: Context,
        callback: () -> Any?
    ) : this(0, scope, flag, state, items, context, callback)

    /**
     * Kind 7: state holds the entered text; scope, callback, items and context are passed on to
     * enterPinDigit.
     */
    constructor(
        scope: PinPad,
        callback: () -> Any?,
        state: MutableState<Any?>,
        items: MutableState<Any?>,
        context: MutableState<Any?>,
        flag: MutableState<Any?>
    ) : this(7, scope, flag, state, items, context, callback)

    override fun invoke(obj: Any?): Any? {
        return when (this.kind) {
            // Kind 0 shows either the entry list or one open document, chosen by whether flag's
            // value is null.
            0 -> {
                val listScope = obj as TvLazyListScope
                val documentState = this.flag as MutableState<Any?>
                val document = documentState.value as TextDocument?
                val focus = this.scope as Modifier
                if (document == null) {
                    val listState = this.state as MutableState<Any?>
                    // The header comes first, so it stays at the top whether or not the list is
                    // empty.
                    listScope.item(content = composableLambdaInstance(-1281601390, true, ListHeaderContent(listState, 5)) as @Composable TvLazyListItemScope.() -> Unit)
                    // The placeholder is added only when the list is empty. items still runs with a
                    // count of zero, so the footer and button always follow.
                    if ((listState.value as List<*>).isEmpty()) {
                        listScope.item(content = ListSingletons.emptyListContent)
                    }
                    val list = listState.value as List<*>
                    // One row per element with a null key, so rows are identified by position;
                    // removing an element shifts the identities of the later rows.
                    listScope.items(
                        list.size,
                        null,
                        { _: Int -> null },
                        composableLambdaInstance(-522110153, true, ListRowContent(list, focus, listState, documentState, 0)) as @Composable TvLazyListItemScope.(Int) -> Unit
                    )
                    // The footer follows the rows and gets the items state, the list state and the
                    // Context.
                    listScope.item(
                        content = composableLambdaInstance(-1468768887, true, ListFooterContent(focus, this.items as MutableState<Any?>, listState, this.context as Context, 0)) as @Composable TvLazyListItemScope.() -> Unit
                    )
                    listScope.item(
                        content = composableLambdaInstance(-213986870, true, ActionButtonContent(1, focus, this.callback as () -> Any?)) as @Composable TvLazyListItemScope.() -> Unit
                    )
                } else {
                    // Document mode: the header gets the document state and the info item the
                    // document itself; both come before the text lines.
                    listScope.item(content = composableLambdaInstance(-1175001253, true, DocumentHeaderContent(focus, documentState, 0)) as @Composable TvLazyListItemScope.() -> Unit)
                    listScope.item(content = composableLambdaInstance(9160210, true, DocumentInfoContent(document, 0)) as @Composable TvLazyListItemScope.() -> Unit)
                    // Only the first 150 lines are shown, so a 400-line text yields 150 rows; a
                    // text ending in a newline also counts its trailing empty line.
                    val lines = document.text.lines().take(150)
                    listScope.items(
                        lines.size,
                        null,
                        { _: Int -> null },
                        composableLambdaInstance(-522110153, true, DocumentLineContent(0, lines)) as @Composable TvLazyListItemScope.(Int) -> Unit
                    )
                }
                Unit
            }
            1 -> {
                val listScope = obj as TvLazyListScope
                val rowItems = this.items as ArrayList<*>
                // Each card receives the whole list, the RowController, both Modifiers and both
                // states, and is identified by its index.
                listScope.items(
                    rowItems.size,
                    null,
                    { _: Int -> null },
                    composableLambdaInstance(
                        -522110153,
                        true,
                        ItemCardContent(
                            rowItems,
                            this.context as RowController,
                            this.scope as Modifier,
                            this.callback as Modifier,
                            this.flag as MutableState<Any?>,
                            this.state as MutableState<Any?>,
                            0
                        )
                    ) as @Composable TvLazyListItemScope.(Int) -> Unit
                )
                Unit
            }
            2 -> {
                val listScope = obj as TvLazyListScope
                val size = (this.items as List<*>).size
                // Unlike kinds 0, 1 and 3, key and contentType are left at their defaults here.
                listScope.items(
                    size,
                    itemContent = composableLambdaInstance(
                        669842447,
                        true,
                        ItemCardContent(
                            this.items as List<*>,
                            this.scope as CoroutineScope,
                            this.flag as MutableState<Any?>,
                            this.state as MutableState<Any?>,
                            this.callback as ItemActions,
                            this.context as Context
                        )
                    ) as @Composable TvLazyListItemScope.(Int) -> Unit
                )
                Unit
            }
            3 -> {
                // Kind 3 fills a grid scope rather than a list, reading its items from state.
                val gridScope = obj as TvLazyGridScope
                val gridItems = this.state as ArrayList<*>
                gridScope.items(
                    gridItems.size,
                    null,
                    contentType = { _: Int -> null },
                    itemContent = composableLambdaInstance(
                        -619965551,
                        true,
                        ItemCardContent(
                            gridItems,
                            this.items as GridController,
                            this.scope as CoroutineScope,
                            this.flag as MutableState<Any?>,
                            this.context as Context,
                            this.callback as ItemActions
                        )
                    ) as @Composable TvLazyGridItemScope.(Int) -> Unit
                )
                Unit
            }
            4 -> {
                val gridScope = obj as TvLazyGridScope
                // visible is rebuilt on each invoke, so a change to showHidden or hiddenIds gives
                // a freshly filtered list.
                val visible = ArrayList<Any?>()
                val entries = this.items as List<*>
                val hiddenIds = this.scope as List<*>
                val showHidden = this.flag as MutableState<Any?>
                for (entry in entries) {
                    // Hidden entries are skipped unless hidden entries are shown
                    if (hiddenIds.contains((entry as TvInput).id) && !(showHidden.value as Boolean)) {
                        continue
                    }
                    visible.add(entry)
                }
                // Keys are input ids, so a tile keeps its identity when filtering moves it; ids
                // must be unique within visible, since the lazy grid rejects duplicate keys.
                gridScope.items(
                    visible.size,
                    { index: Int -> (visible[index] as TvInput).id },
                    contentType = { _: Int -> null },
                    itemContent = composableLambdaInstance(
                        -1358692764,
                        true,
                        GridItemContent(
                            visible,
                            this.context as Map<*, *>,
                            hiddenIds,
                            this.callback as (Any?) -> Any?,
                            this.state as MutableState<Any?>
                        )
                    ).itemContent()
                )
                if (!entries.isEmpty()) {
                    val iterator = entries.iterator()
                    while (iterator.hasNext()) {
                        // The toggle tile is added if at least one entry is hidden, whether or not
                        // hidden ones are shown, so it stays reachable after they are revealed.
                        // Example: entries A, B and C with B hidden and showHidden false give
                        // tiles A and C, then the toggle; with showHidden true they give A, B, C,
                        // then the toggle.
                        if (hiddenIds.contains((iterator.next() as TvInput).id)) {
                            gridScope.item(
                                key = "toggle-hidden",
                                content = composableLambdaInstance(2096502549, true, SetupItemLambda(entries, showHidden, hiddenIds, 11)).itemContent()
                            )
                            // Stopping at the first hidden entry adds the fixed key only once.
                            break
                        }
                    }
                }
                Unit
            }
            // Kind 5 puts two groups in one list: a row for each element of flag's list, then a
            // section for each element of state's list.
            5 -> {
                val listScope = obj as TvLazyListScope
                val firstList = this.flag as List<*>
                listScope.items(
                    firstList.size,
                    itemContent = composableLambdaInstance(
                        1475281558,
                        true,
                        ListRowContent(
                            firstList,
                            this.items as SnapshotStateMap<*, *>,
                            this.scope as CoroutineScope,
                            this.context as ColumnController,
                            3
                        )
                    ) as @Composable TvLazyListItemScope.(Int) -> Unit
                )
                val secondList = this.state as List<*>
                // Each section row also receives the first list.
                listScope.items(
                    secondList.size,
                    itemContent = composableLambdaInstance(1137636543, true, SectionRowContent(this.callback as SectionController, secondList, firstList)) as @Composable TvLazyListItemScope.(Int) -> Unit
                )
                Unit
            }
            6 -> {
                val listScope = obj as TvLazyListScope
                listScope.items(
                    (this.items as List<*>).size,
                    itemContent = composableLambdaInstance(
                        740744001,
                        true,
                        ItemCardContent(
                            this.items as List<*>,
                            this.scope as List<*>,
                            this.context as EntryController,
                            this.callback as Function4<*, *, *, *, *>,
                            this.flag as MutableState<Any?>,
                            this.state as MutableState<Any?>,
                            3
                        )
                    ) as @Composable TvLazyListItemScope.(Int) -> Unit
                )
                Unit
            }
            7 -> {
                // nativeKeyEvent gives the Android KeyEvent, whose integer keyCode the ranges
                // below test.
                val event: KeyEvent = (obj as androidx.compose.ui.input.key.KeyEvent).nativeKeyEvent
                val keyCode = event.keyCode
                // KEYCODE_0..9 and KEYCODE_NUMPAD_0..9 map to the digits 0..9
                val digit = if (7 <= keyCode && keyCode < 17) {
                    keyCode - 7
                } else if (144 <= keyCode && keyCode < 154) {
                    // Example: NUMPAD_5 is 149, which gives 149 - 144 = 5.
                    keyCode - 144
                } else {
                    -1
                }
                // This is the result; false lets the event go on to other handlers, such as focus
                // movement.
                var handled = false
                // Key-up events are never handled and return false, while a held key sends
                // repeated key-down events that each act.
                if (androidx.compose.ui.input.key.KeyEvent(event).type == KeyEventType.KeyDown) {
                    val active = this.flag as MutableState<Any?>
                    // While inactive, an activation key only activates and is consumed, so it does
                    // not also count as a digit.
                    if (!(active.value as Boolean) && DigitInput.activationKeys.contains(keyCode)) {
                        active.value = true
                        handled = true
                    } else if (!(active.value as Boolean) && 19 <= keyCode && keyCode < 23) {
                        active.value = true
                    } else if (digit >= 0 && digit < 10) {
                        // Adding 48 gives the character: 5 becomes '5'.
                        enterPinDigit(
                            (digit + 48).toChar(),
                            this.scope as PinPad,
                            this.callback as () -> Unit,
                            this.state as MutableState<Any?>,
                            this.items as MutableState<Any?>,
                            this.context as MutableState<Any?>
                        )
                        handled = true
                    } else if (keyCode == 67) {
                        val text = this.state as MutableState<Any?>
                        text.value = (text.value as String).dropLast(1)
                        handled = true
                    }
                }
                handled
            }
            // Kind 8 is tv-material Surface's own DPad-enter key handling (it reads the library's
            // private AcceptableKeys): moved as it stands to TvListContentLibrary.kt; the library runs its own.
            8 -> false
            else -> {
                // Any other kind places a box's children, each within the box size, with the box
                // policy's alignment passed in.
                val placementScope = obj as Placeable.PlacementScope
                // Placeables and measurables are parallel: index i of each must describe the same
                // child, and every slot must be filled before placement runs.
                val placeables = this.flag as Array<Placeable?>
                val measurables = this.state as List<*>
                for (index in placeables.indices) {
                    placementScope.placeInBox(
                        placeables[index] as Placeable,
                        measurables[index] as Measurable,
                        (this.items as MeasureScope).layoutDirection,
                        (this.scope as kotlin.jvm.internal.Ref.IntRef).element,
                        (this.context as kotlin.jvm.internal.Ref.IntRef).element,
                        (this.callback as BoxMeasurePolicy).alignment
                    )
                }
                Unit
            }
        }
    }

}

/**
 * One tile of the TV inputs grid (TvListContent kind 4): the input's custom name from names, else
 * its label, faded when its id is hidden. A press opens the input, a long press selects it, which
 * opens its rename / hide dialog.
 */
class GridItemContent(
    val inputs: List<*>,
    val names: Map<*, *>,
    val hiddenIds: List<*>,
    val onOpen: (Any?) -> Any?,
    val selected: MutableState<Any?>
) : Function4<Any?, Int, androidx.compose.runtime.Composer, Int, Unit> {
    /**
     * index is a position in the filtered visible list built by kind 4, which is the list passed
     * as inputs.
     */
    override fun invoke(scope: Any?, index: Int, composer: androidx.compose.runtime.Composer, changed: Int) {
        val input = inputs[index] as TvInput
        // A custom name that is missing or empty falls back to the label: a names entry of ""
        // shows the label, while "Den" shows "Den".
        val name = (names[input.id] as String?)?.takeIf { it.isNotEmpty() } ?: input.label
        composer.call {
            // Both handlers capture this input, so a press or a long press acts on the tile's own
            // entry.
            TvInputScreens.InputCard("📺", name, hiddenIds.contains(input.id), { onOpen(input) }, { selected.value = input })
        }
    }
}
