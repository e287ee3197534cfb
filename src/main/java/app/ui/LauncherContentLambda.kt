/*
 * One function object either passes a screen event on or builds the settings list, depending on
 * which public constructor made it. The private primary constructor stores every value untyped,
 * and each public constructor fixes kind and fills the same fields. invoke casts the fields back
 * to the types that constructor took. In kind 1 the field names do not match what they hold, so
 * read the second constructor's parameter order to see each field's role.
 */
package app.ui

import androidx.compose.ui.Modifier

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.tv.foundation.lazy.list.TvLazyListScope
import kotlinx.coroutines.CoroutineScope

/**
 * Shared lambda class: kind 0 forwards an [Event] to the launcher screen,
 * kind 1 fills the settings column.
 */
class LauncherContentLambda private constructor(
    val kind: Int,
    val state: Any?,
    val onDismiss: Function<*>,
    val scope: Any?,
    val onItemClick: Any?,
    val context: Any?,
    val host: Any?,
    val repository: Any?,
    val selectedState: MutableState<*>,
    val focusState: MutableState<*>,
    val onPickAction: MutableState<*>,
    val labelState: MutableState<*>,
    val compact: Boolean,
    val settings: Any?,
    val countState: MutableState<*>,
    val gridState: MutableState<*>,
    val params: MutableState<*>,
    val visibleState: Any?,
    val items: List<*>
) : (Any?) -> Any {

    /**
     * Sets kind 0. Each argument keeps the meaning of its name and is handed unchanged to
     * LauncherScreen.onEvent.
     */
    constructor(
        state: ScreenState,
        onDismiss: () -> Unit,
        scope: CoroutineScope,
        onItemClick: (Any?) -> Any?,
        context: Context,
        host: LauncherHost,
        repository: Repository,
        selectedState: MutableState<*>,
        focusState: MutableState<*>,
        onPickAction: MutableState<*>,
        labelState: MutableState<*>,
        compact: Boolean,
        settings: (Any?) -> Any?,
        countState: MutableState<*>,
        gridState: MutableState<*>,
        params: MutableState<*>,
        visibleState: LayoutOptions,
        items: List<*>
    ) : this(
        0, state, onDismiss, scope, onItemClick, context, host, repository, selectedState, focusState,
        onPickAction, labelState, compact, settings, countState, gridState, params, visibleState, items
    )

    /**
     * Sets kind 1. Here onDismiss holds the header content, scope holds the Modifier, and
     * onItemClick, settings, context and host hold toggle states. repository and items hold the
     * picker and entry lists.
     */
    constructor(
        compact: Boolean,
        state: SnapshotStateList<*>,
        onDismiss: ComposableLambda,
        scope: Modifier,
        selectedState: MutableState<*>,
        focusState: MutableState<*>,
        onPickAction: MutableState<*>,
        labelState: MutableState<*>,
        countState: MutableState<*>,
        gridState: MutableState<*>,
        params: MutableState<*>,
        onItemClick: MutableState<*>,
        settings: MutableState<*>,
        context: MutableState<*>,
        host: MutableState<*>,
        repository: SnapshotStateList<*>,
        visibleState: MutableState<*>,
        items: SnapshotStateList<*>
    ) : this(
        1, state, onDismiss, scope, onItemClick, context, host, repository, selectedState, focusState,
        onPickAction, labelState, compact, settings, countState, gridState, params, visibleState, items
    )

    /**
     * Every cast below depends on kind matching the constructor that stored the fields. Only the
     * private constructor can pair them any other way.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any {
        if (this.kind != 0) {
            // Rows are added to this scope in the order the item calls run, so reordering the
            // calls reorders the settings screen.
            val listScope = arg as TvLazyListScope
            val content = this.onDismiss as ComposableLambda
            listScope.item(content = composableLambdaInstance(575166624, true, HeaderItem(content, 4)))
            val focus = this.scope as Modifier
            val choice = this.selectedState
            val choiceDetail = this.focusState
            listScope.item(content = composableLambdaInstance(-590927977, true, ChoiceItem(focus, choice, choiceDetail, 0)))
            val defaultEntries = SettingsUi.defaultEntries
            // The detail row appears only while the first choice's value equals "chosen". A null
            // value counts as not chosen.
            if (choice.value as String? == "chosen") {
                listScope.item(content = composableLambdaInstance(712835771, true, ChoiceItem(focus, choiceDetail, this.onPickAction, 1)))
            }
            listScope.item(content = composableLambdaInstance(195422680, true, ToggleItem(focus, this.labelState, 16)))
            listScope.item(content = composableLambdaInstance(981773337, true, ToggleItem(focus, this.countState, 17)))
            listScope.item(content = composableLambdaInstance(1768123994, true, ToggleItem(focus, this.gridState, 18)))
            // In compact mode everything from here up to the footer is left out.
            if (!this.compact) {
                val paramsState = this.params
                // The section after this header is skipped entirely when SettingsUi.isRestricted
                // reports the params state as restricted.
                if (!SettingsUi.isRestricted(paramsState)) {
                    listScope.item(content = composableLambdaInstance(785453197, true, HeaderItem(content, 5)))
                    val clickState = this.onItemClick as MutableState<*>
                    listScope.item(content = composableLambdaInstance(1442593860, true, ToggleItem(focus, clickState, 19)))
                    // The two dependent toggles follow only while this state is true. Its value
                    // must be a non-null Boolean or the cast throws.
                    if (clickState.value as Boolean) {
                        listScope.item(content = composableLambdaInstance(453338216, true, ToggleItem(focus, this.settings as MutableState<*>, 20)))
                        listScope.item(content = composableLambdaInstance(1643288415, true, ToggleItem(focus, this.context as MutableState<*>, 14)))
                    }
                }
                listScope.item(content = composableLambdaInstance(-1434863886, true, HeaderItem(content, 2)))
                val paramsOn = paramsState.value as Boolean
                val hostState = this.host as MutableState<*>
                // The toggle shows only when params is true. The picker shows when params or
                // hostState is false. So params false gives only the picker, params true with host
                // false gives both, and both true gives only the toggle.
                if (paramsOn) {
                    listScope.item(content = composableLambdaInstance(-209311164, true, ToggleItem(focus, hostState, 15)))
                }
                if (!(paramsState.value as Boolean) || !(hostState.value as Boolean)) {
                    listScope.item(content = composableLambdaInstance(-1617521915, true,
                        PickerItem(this.repository as SnapshotStateList<*>, focus, this.visibleState as MutableState<*>, 15)))
                }
                // The entry list needs params to be true and the state list to contain the exact
                // string "Settings".
                if ((paramsState.value as Boolean) && (this.state as SnapshotStateList<String>).contains("Settings")) {
                    listScope.item(content = composableLambdaInstance(1269234630, true, HeaderItem(content, 3)))
                    val entries = SettingsUi.settingsEntries
                    val size = entries.size
                    // One row is built per entry, with no keys and a content type taken from
                    // ContentTypeLambda. Every row shares the same items state list and Modifier.
                    listScope.items(
                        size,
                        null,
                        ContentTypeLambda(26, entries),
                        composableLambdaInstance(-522110153, true,
                            SettingsEntryItem(entries, this.items as SnapshotStateList<*>, focus, 2))
                    )
                }
            }
            // The footer is always the last row, in compact mode too.
            listScope.item(content = LauncherSingletons.footerItem)
            return Unit
        } else {
            // In kind 0 the argument must be an Event. The work happens in onEvent, which receives
            // every stored value cast back along with the event.
            val it = arg as Event
            LauncherScreen.onEvent(
                this.state as ScreenState, this.onDismiss as () -> Unit, this.scope as CoroutineScope,
                this.onItemClick as (Any?) -> Any?, this.context as Context, this.host as LauncherHost,
                this.repository as Repository, this.selectedState, this.focusState, this.onPickAction,
                this.labelState, this.compact, this.settings as (Any?) -> Any?, this.countState,
                this.gridState, this.params, this.visibleState as LayoutOptions, this.items, it
            )
            // Both branches return Unit to satisfy the Any return type of the function interface.
            return Unit
        }
    }
}
