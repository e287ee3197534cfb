/*
 * Supplies the rows of the games dialog's lazy list: when invoked with a LazyListScope it adds
 * items whose bodies are GamesDialogItem, SettingsListItems or StorageOptionItem instances wrapped
 * as composable lambdas. The two public constructors fix kind and decide what data and extra hold.
 * Kind 0 gets two strings, and kind 1 gets a share list and an extra state. Every row receives the
 * same states, settings, preferences, context, scope and onResult callback, so all rows read and
 * write one shared dialog state.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import kotlinx.coroutines.CoroutineScope

// Fills the games dialog's list: kind 0 adds its fixed items, kind 1 one item per storage option
class GamesDialogLambda private constructor(
    val kind: Int,
    val data: Any?,
    val extra: Any?,
    val visibleState: MutableState<*>,
    val settings: LauncherSettings,
    val onResult: (LauncherSettings) -> Unit,
    val context: Context,
    val prefs: Preferences,
    val selectionState: MutableState<*>,
    val scope: CoroutineScope,
    val statusState: MutableState<*>,
) : (LazyListScope) -> Unit {

    /**
     * Kind 0: first and second become data and extra, and both are cast back to String when the
     * rows are built, so their order decides which GamesDialogItem argument gets which.
     */
    constructor(
        scope: CoroutineScope,
        prefs: Preferences,
        settings: LauncherSettings,
        context: Context,
        first: String,
        second: String,
        onResult: (LauncherSettings) -> Unit,
        visibleState: MutableState<*>,
        selectionState: MutableState<*>,
        statusState: MutableState<*>,
    ) : this(0, first, second, visibleState, settings, onResult, context, prefs, selectionState, scope, statusState)

    /**
     * Kind 1: shares become data and extraState becomes extra; the parameter order differs from
     * the kind 0 constructor, so positional calls have to follow this list.
     */
    constructor(
        shares: List<NetShare>,
        visibleState: MutableState<*>,
        settings: LauncherSettings,
        selectionState: MutableState<*>,
        onResult: (LauncherSettings) -> Unit,
        context: Context,
        prefs: Preferences,
        statusState: MutableState<*>,
        scope: CoroutineScope,
        extraState: MutableState<*>,
    ) : this(1, shares, extraState, visibleState, settings, onResult, context, prefs, selectionState, scope, statusState)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(listScope: LazyListScope) {
        // Any kind other than 0 falls through to the storage branch, which casts data to a list of
        // shares.
        if (kind == 0) {
            listScope.item(content = HomeItemContent.gamesFolderMove)
            // The two GamesDialogItem rows differ only in their last argument, 0 and then 1, and
            // each is wrapped under its own fixed key.
            listScope.item(
                content = composableLambdaInstance(
                    1833183824, true,
                    GamesDialogItem(data as String, extra as String, visibleState, settings, onResult, context, prefs, selectionState, scope, statusState, 0)
                ).itemContent<@Composable LazyItemScope.() -> Unit>()
            )
            listScope.item(
                content = composableLambdaInstance(
                    -751132625, true,
                    GamesDialogItem(data as String, extra as String, visibleState, settings, onResult, context, prefs, selectionState, scope, statusState, 1)
                ).itemContent<@Composable LazyItemScope.() -> Unit>()
            )
            // The settings row gets visibleState cast to a writable MutableState<Any?> along with
            // the number 9.
            listScope.item(content = composableLambdaInstance(959518222, true, SettingsListItems(visibleState as MutableState<Any?>, 9)).itemContent<@Composable LazyItemScope.() -> Unit>())
            return
        }
        // Two fixed entries always lead, so an empty share list still gives two rows; one share
        // named Den with id s1 gives three, the last labelled "Den (network)" with id s1.
        val options = listOf("internal" to "This TV", "usb" to "A USB drive") +
            (data as List<NetShare>).map { it.id to "${it.name} (network)" }
        // The index goes along with id and label, so internal is 0, usb is 1 and shares start at
        // 2; extra is cast to MutableState here, so kind 1 needs a state in that slot.
        options.forEachIndexed { i, (id, label) ->
            listScope.item(
                content = composableLambdaInstance(
                    2061068650, true,
                    StorageOptionItem(label, i, id, visibleState, settings, selectionState, onResult, context, prefs, statusState, scope, extra as MutableState<*>)
                ).itemContent<@Composable LazyItemScope.() -> Unit>()
            )
        }
    }
}
