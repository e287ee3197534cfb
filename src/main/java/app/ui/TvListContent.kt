package app.ui

import android.content.Context
import android.view.KeyEvent

import java.util.ArrayList
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope

/**
 * One class serves several unrelated row, grid, key and placement callbacks, and kind selects
 * which one runs. What each field holds depends on kind, so the field names only fit some
 * branches.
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
     * Each secondary constructor fixes kind and maps its parameters to the shared fields in its
     * own order. A wrong argument order only fails later, as a cast error inside invoke.
     */
    constructor(
        state: B3.d_2,
        callback: (() -> Any?)?,
        items: (() -> Any?)?,
        scope: p.j_2,
        context: p.l_2,
        flag: x.T_2
    ) : this(8, scope, flag, state, items, context, callback)

    /**
     * The only constructor that takes kind from the caller. It is used for kind 5 and for any kind
     * without a branch of its own, which falls through to the placement code.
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

    constructor(
        items: ArrayList<*>,
        context: RowController,
        scope: J.l_2,
        callback: J.l_2,
        flag: x.T_2,
        state: x.T_2
    ) : this(1, scope, flag, state, items, context, callback)

    constructor(
        state: ArrayList<*>,
        items: GridController,
        scope: B3.d_2,
        flag: x.T_2,
        context: Context,
        callback: ItemActions
    ) : this(3, scope, flag, state, items, context, callback)

    constructor(
        items: List<*>,
        scope: B3.d_2,
        flag: x.T_2,
        state: x.T_2,
        callback: ItemActions,
        context: Context
    ) : this(2, scope, flag, state, items, context, callback)

    constructor(
        items: List<*>,
        scope: List<*>,
        context: EntryController,
        callback: k3.r_2,
        flag: x.T_2,
        state: x.T_2
    ) : this(6, scope, flag, state, items, context, callback)

    constructor(
        items: List<*>,
        scope: List<*>,
        flag: x.T_2,
        context: Map<*, *>,
        callback: (Any?) -> Any?,
        state: x.T_2
    ) : this(4, scope, flag, state, items, context, callback)

    constructor(
        flag: x.T_2,
        state: x.T_2,
        scope: J.l_2,
        items: x.T_2,
        context: Context,
        callback: () -> Any?
    ) : this(0, scope, flag, state, items, context, callback)

    constructor(
        flag: x.T_2,
        state: x.T_2,
        items: x.T_2,
        scope: DigitEntryState,
        callback: () -> Any?,
        context: x.T_2
    ) : this(7, scope, flag, state, items, context, callback)

    override fun invoke(obj: Any?): Any? {
        return when (this.kind) {
            0 -> {
                val listScope = obj as m2.q_2
                val documentState = this.flag as x.T_2
                val document = documentState.value as TextDocument?
                val focus = this.scope as J.l_2
                // With no open document the list view is built in order: header, an empty
                // placeholder if needed, the rows, the footer, and the action button.
                if (document == null) {
                    val listState = this.state as x.T_2
                    m2.t_2.a(listScope, null, F.c_2(ListHeaderContent(listState, 5), true, -1281601390), 3)
                    // The placeholder is added only when the list is empty. g0 still runs with a
                    // count of zero, so the footer and button always follow.
                    if ((listState.value as List<*>).isEmpty()) {
                        m2.t_2.a(listScope, null, ListSingletons.emptyListContent, 3)
                    }
                    val list = listState.value as List<*>
                    listScope.g0(
                        list.size,
                        H.a_2(2, list),
                        H.a_2(3, list),
                        F.c_2(ListRowContent(list, focus, listState, documentState, 0), true, -522110153)
                    )
                    m2.t_2.a(
                        listScope,
                        null,
                        F.c_2(ListFooterContent(focus, this.items as x.T_2, listState, this.context as Context, 0), true, -1468768887),
                        3
                    )
                    m2.t_2.a(
                        listScope,
                        null,
                        F.c_2(ActionButtonContent(1, focus, this.callback as () -> Any?), true, -213986870),
                        3
                    )
                } else {
                    m2.t_2.a(listScope, null, F.c_2(DocumentHeaderContent(focus, documentState, 0), true, -1175001253), 3)
                    m2.t_2.a(listScope, null, F.c_2(DocumentInfoContent(document, 0), true, 9160210), 3)
                    // In document mode the body rows come from the document text, not the list
                    // state. They are passed no key supplier, which is null here.
                    val lines = V2.p_2.c1(u3.l_2.D0(document.text), 150)
                    listScope.g0(
                        lines.size,
                        null,
                        H.a_2(4, lines),
                        F.c_2(DocumentLineContent(0, lines), true, -522110153)
                    )
                }
                Unit
            }
            1 -> {
                val listScope = obj as m2.q_2
                val rowItems = this.items as ArrayList<*>
                listScope.g0(
                    rowItems.size,
                    H.a_2(21, rowItems),
                    H.a_2(22, rowItems),
                    F.c_2(
                        ItemCardContent(
                            rowItems,
                            this.context as RowController,
                            this.scope as J.l_2,
                            this.callback as J.l_2,
                            this.flag as x.T_2,
                            this.state as x.T_2,
                            0
                        ),
                        true,
                        -522110153
                    )
                )
                Unit
            }
            2 -> {
                val listScope = obj as m2.q_2
                val size = (this.items as List<*>).size
                m2.t_2.b(
                    listScope,
                    size,
                    null,
                    F.c_2(
                        ItemCardContent(
                            this.items as List<*>,
                            this.scope as B3.d_2,
                            this.flag as x.T_2,
                            this.state as x.T_2,
                            this.callback as ItemActions,
                            this.context as Context
                        ),
                        true,
                        669842447
                    ),
                    6
                )
                Unit
            }
            3 -> {
                val gridScope = obj as k2.i_2
                val gridItems = this.state as ArrayList<*>
                gridScope.g0(
                    gridItems.size,
                    H.a_2(26, gridItems),
                    H.a_2(27, gridItems),
                    F.c_2(
                        ItemCardContent(
                            gridItems,
                            this.items as GridController,
                            this.scope as B3.d_2,
                            this.flag as x.T_2,
                            this.context as Context,
                            this.callback as ItemActions
                        ),
                        true,
                        -619965551
                    )
                )
                Unit
            }
            4 -> {
                val gridScope = obj as k2.i_2
                // This is a fresh list on every call, so the grid sees only the entries that pass
                // the filter at that moment.
                val visible = ArrayList<Any?>()
                val entries = this.items as List<*>
                val hiddenIds = this.scope as List<*>
                val showHidden = this.flag as x.T_2
                for (entry in entries) {
                    // Hidden entries are skipped unless hidden entries are shown
                    if (hiddenIds.contains((entry as GridEntry).id) && !(showHidden.value as Boolean)) {
                        continue
                    }
                    visible.add(entry)
                }
                gridScope.g0(
                    visible.size,
                    GridItemKeys(10, visible),
                    GridItemKeys(11, visible),
                    F.c_2(
                        GridItemContent(
                            visible,
                            this.context as Map<*, *>,
                            hiddenIds,
                            this.callback as (Any?) -> Any?,
                            this.state as x.T_2
                        ),
                        true,
                        -1358692764
                    )
                )
                // The toggle is added when any entry, shown or not, is in hiddenIds. It stays
                // reachable even when every entry is hidden and visible is empty.
                if (!entries.isEmpty()) {
                    val iterator = entries.iterator()
                    while (iterator.hasNext()) {
                        if (hiddenIds.contains((iterator.next() as GridEntry).id)) {
                            com.anthropic.services.async.beta.d_2.a(
                                gridScope,
                                "toggle-hidden",
                                F.c_2(HiddenToggleContent(entries, showHidden, hiddenIds, 11), true, 2096502549)
                            )
                            // Stopping at the first hidden entry means the toggle item is added at
                            // most once.
                            break
                        }
                    }
                }
                Unit
            }
            5 -> {
                val listScope = obj as m2.q_2
                // Two sections are emitted in order. SectionRowContent also receives firstList, so
                // both lists must stay in step.
                val firstList = this.flag as List<*>
                m2.t_2.b(
                    listScope,
                    firstList.size,
                    null,
                    F.c_2(
                        ListRowContent(
                            firstList,
                            this.items as H.w_2,
                            this.scope as B3.d_2,
                            this.context as ColumnController,
                            3
                        ),
                        true,
                        1475281558
                    ),
                    6
                )
                val secondList = this.state as List<*>
                m2.t_2.b(
                    listScope,
                    secondList.size,
                    null,
                    F.c_2(SectionRowContent(this.callback as SectionController, secondList, firstList), true, 1137636543),
                    6
                )
                Unit
            }
            6 -> {
                val listScope = obj as m2.q_2
                m2.t_2.b(
                    listScope,
                    (this.items as List<*>).size,
                    null,
                    F.c_2(
                        ItemCardContent(
                            this.items as List<*>,
                            this.scope as List<*>,
                            this.context as EntryController,
                            this.callback as k3.r_2,
                            this.flag as x.T_2,
                            this.state as x.T_2,
                            3
                        ),
                        true,
                        740744001
                    ),
                    6
                )
                Unit
            }
            7 -> {
                val event: KeyEvent = (obj as V.b_2).a
                val keyCode = event.keyCode
                // KEYCODE_0..9 and KEYCODE_NUMPAD_0..9 map to the digits 0..9
                val digit = if (7 <= keyCode && keyCode < 17) {
                    keyCode - 7
                } else if (144 <= keyCode && keyCode < 154) {
                    keyCode - 144
                } else {
                    -1
                }
                // The result reports whether the key was consumed. Returning false lets the event
                // carry on to other handlers.
                var handled = false
                if (n3.a_2.D(V.c_2.B(event), 2)) {
                    val active = this.flag as x.T_2
                    // When inactive, an activation key only switches entry on and is consumed, so
                    // it is not also read as input.
                    if (!(active.value as Boolean) && DigitInput.activationKeys.contains(keyCode)) {
                        active.value = true
                        handled = true
                    } else if (!(active.value as Boolean) && 19 <= keyCode && keyCode < 23) {
                        active.value = true
                    } else if (digit >= 0 && digit < 10) {
                        // Adding 48 turns 0..9 into the characters '0'..'9'.
                        DigitInput.appendDigit(
                            (digit + 48).toChar(),
                            this.scope as DigitEntryState,
                            this.callback as () -> Any?,
                            this.state as x.T_2,
                            this.items as x.T_2,
                            this.context as x.T_2
                        )
                        handled = true
                    } else if (keyCode == 67) {
                        val text = this.state as x.T_2
                        text.value = u3.l_2.p0(text.value as String)
                        handled = true
                    }
                }
                handled
            }
            8 -> {
                val event: KeyEvent = (obj as V.b_2).a
                // Only key codes accepted by f0 are consumed. Every other key returns false and
                // passes through.
                if (V2.l_2.f0(n2.C_2.b, event.keyCode)) {
                    val action = event.action
                    val coroutineScope = this.state as CoroutineScope
                    val interactions = this.context as p.l_2
                    val press = this.scope as p.j_2
                    val longPressed = this.flag as x.T_2
                    // Action 0 is ACTION_DOWN and action 1 is ACTION_UP. Other actions are
                    // consumed but do nothing.
                    if (action != 0) {
                        if (action == 1) {
                            // A release after a long press only clears the flag, so onClick never
                            // fires after onLongClick for the same press.
                            if (!(longPressed.value as Boolean)) {
                                w3.A_2.r(coroutineScope, null, 0, n2.B_2(press, interactions, null), 3)
                                val onClick = this.items as (() -> Any?)?
                                if (onClick != null) {
                                    onClick.invoke()
                                }
                            } else {
                                longPressed.value = false
                            }
                        }
                    } else {
                        val repeatCount = event.repeatCount
                        if (repeatCount != 0) {
                            // Only the first auto-repeat fires the long click. Later repeats are
                            // consumed and ignored.
                            if (repeatCount == 1) {
                                val onLongClick = this.callback as (() -> Any?)?
                                if (onLongClick != null) {
                                    // The flag is set only when a long-click handler exists.
                                    // Otherwise the release still counts as a click.
                                    longPressed.value = true
                                    w3.A_2.r(coroutineScope, null, 0, n2.A_2(press, interactions, null), 3)
                                    onLongClick.invoke()
                                }
                            }
                        } else {
                            // The initial key-down, with repeatCount 0, starts the press
                            // interaction that the release or long press ends.
                            w3.A_2.r(coroutineScope, null, 0, n2.z_2(press, interactions, null), 3)
                        }
                    }
                    true
                } else {
                    false
                }
            }
            else -> {
                val placementScope = obj as a0.L_2
                val placeables = this.flag as Array<a0.M_2?>
                val measurables = this.state as List<*>
                // Placeables and measurables are paired by index, so measurables needs at least as
                // many entries. A null placeable fails the cast.
                for (index in placeables.indices) {
                    q.l_2.b(
                        placementScope,
                        placeables[index] as a0.M_2,
                        measurables[index] as a0.D_2,
                        (this.items as a0.G_2).layoutDirection,
                        (this.scope as kotlin.jvm.internal.B_2).a,
                        (this.context as kotlin.jvm.internal.B_2).a,
                        (this.callback as q.n_2).a
                    )
                }
                Unit
            }
        }
    }

}
