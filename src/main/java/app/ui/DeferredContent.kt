/*
 * Stores a kind tag and eight untyped argument slots so that one class can stand in for four
 * different composable calls. Each public constructor fixes the kind and spreads its arguments
 * over the slots in its own order. invoke casts the slots back and calls the matching composable
 * with the stored changed flags. Because the slot order differs per kind, a constructor and its
 * branch in invoke must be edited together, or a cast fails at recomposition.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.ui.Modifier

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/**
 * Recomposes one of four composables with the arguments it was first called with:
 * kind 0 is [XmltvGuideToggle], kind 1 [EntryRow], kind 2 [ExpandableSection], any other [OptionList].
 */
@Suppress("UNCHECKED_CAST")
class DeferredContent private constructor(
    private val kind: Int,
    private val subject: Any?,
    private val flag: Boolean,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val extra: Any?,
    private val fourth: Any?,
    private val changed: Int,
) : (Composer, Int) -> Unit {
    /**
     * Kind 1: onClick goes to first, firstAction to second, holdAction to third, secondAction to
     * extra and thirdAction to fourth.
     */
    constructor(
        entry: ListEntry,
        flag: Boolean,
        onClick: () -> Unit,
        firstAction: RowAction,
        holdAction: RowHoldAction,
        secondAction: RowAction,
        thirdAction: RowAction,
        changed: Int,
    ) : this(1, entry, flag, onClick, firstAction, holdAction, secondAction, thirdAction, changed)

    /**
     * Kind 0: checked is kept in flag, icon in first, style in second, onClick in third, subtitle
     * in extra and state in fourth.
     */
    constructor(
        title: String,
        subtitle: String,
        state: J.n_2,
        icon: () -> Unit,
        checked: Boolean,
        style: F3.f_2,
        onClick: () -> Unit,
        changed: Int,
    ) : this(0, title, checked, icon, style, onClick, subtitle, state, changed)

    /**
     * Kind 2: onToggle, onClose and style fill first to third, the Modifier goes to extra and
     * content to fourth.
     */
    constructor(
        title: String,
        expanded: Boolean,
        state: Modifier,
        content: Function2<*, *, *>,
        onToggle: () -> Unit,
        onClose: () -> Unit,
        style: () -> Unit,
        changed: Int,
    ) : this(2, title, expanded, onToggle, onClose, style, state, content, changed)

    /**
     * Kind 3: title sits in subject, onChange in third, the list in extra and onPick in fourth.
     */
    constructor(
        items: List<*>,
        flag: Boolean,
        title: String,
        onOpen: () -> Unit,
        onClose: () -> Unit,
        onPick: OptionPick,
        onChange: Function1<*, *>,
        changed: Int,
    ) : this(3, title, flag, onOpen, onClose, onChange, items, onPick, changed)

    override fun invoke(
        composer: Composer,
        ignored: Int,
    ) {
        // The Int from the caller is ignored. The stored changed value, with its lowest bit forced
        // on (6 becomes 7), is passed through updateChangedFlags.
        val flags = updateChangedFlags(changed or 1)
        // Only kinds 0 to 2 are matched by value, so the kind 3 constructor lands in the else
        // branch.
        when (kind) {
            0 ->
                XmltvGuideToggle(
                    subject as String,
                    extra as String,
                    fourth as J.n_2,
                    first as () -> Unit,
                    flag,
                    second as F3.f_2,
                    third as () -> Unit,
                    composer,
                    flags,
                )
            1 ->
                EntryRow(
                    subject as ListEntry,
                    flag,
                    first as () -> Unit,
                    second as RowAction,
                    third as RowHoldAction,
                    extra as RowAction,
                    fourth as RowAction,
                    composer,
                    flags,
                )
            2 ->
                ExpandableSection(
                    subject as String,
                    flag,
                    extra as Modifier,
                    fourth as Function2<*, *, *>,
                    first as () -> Unit,
                    second as () -> Unit,
                    third as () -> Unit,
                    composer,
                    flags,
                )
            else ->
                OptionList(
                    extra as List<*>,
                    flag,
                    subject as String,
                    first as () -> Unit,
                    second as () -> Unit,
                    fourth as OptionPick,
                    third as Function1<*, *>,
                    composer,
                    flags,
                )
        }
    }
}
